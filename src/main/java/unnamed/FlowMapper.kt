/*
 * FlowMapper is a single FlowCollector that acts as the per-step mapper for many flows, and the
 * integer index picks which transform or filter applies to each emitted value. Each branch casts
 * the incoming value to the type it expects, then emits a derived value, emits the original value,
 * or drops it. A value of the wrong type makes the cast throw, and the exception leaves emit.
 * Nothing is held between calls apart from downstream and index, so each emit is handled on its
 * own.
 */
package unnamed

import com.telsanex.bliss.data.model.ArticlePageInfo
import com.telsanex.bliss.data.model.Rights
import com.telsanex.data.model.magazine.Magazine
import kotlinx.coroutines.flow.FlowCollector

class FlowMapper(
    val downstream: FlowCollector<Any?>,
    val index: Int
) : FlowCollector<Any?> {
    /**
     * The result is delivered only by calling downstream.emit. A branch that skips that call
     * filters the value out of the flow.
     */
    override suspend fun emit(value: Any?) {
        when (index) {
            0 -> {
                // Only SuccessHolder is unwrapped and forwarded. The error and exception holders
                // rethrow their exception into the collecting coroutine, and BugMarker raises an
                // IllegalStateException.
                val s = value as ResultHolder
                when (s) {
                    is ErrorHolder -> throw s.exception
                    is ExceptionHolder -> throw s.exception
                    is SuccessHolder -> {
                        val v = s.value
                        downstream.emit(v)
                    }
                    is BugMarker -> throw IllegalStateException(
                        "This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542"
                    )
                }
            }
            1 -> {
                val state = value as ConnectivityState
                // The result is false for ConnectivityStateNone or any ProfileFlowResult and true
                // for every other state, and it is emitted boxed in a BooleanHolder.
                val connected = (state != ConnectivityStateNone) && (state !is ProfileFlowResult)
                downstream.emit(BooleanHolder(connected))
            }
            2 -> {
                if ((value as ConnectionState) == ConnectionState.CONNECTED)
                    downstream.emit(value)
            }
            3 -> {
                if ((value as List<*>).isNotEmpty())
                    downstream.emit(value)
            }
            4 -> {
                @Suppress("UNCHECKED_CAST")
                val items = value as List<FeatureCarousel>
                // The incoming list, even an empty one, is wrapped as the items of one
                // ListCarousel with a null first argument and a fixed title.
                val mapped = listOf(ListCarousel(null, "Les derniers mag", items))
                downstream.emit(mapped)
            }
            5 -> {
                if ((value as MagazineValue) is MagazineValueSubtype)
                    downstream.emit(value)
            }
            6 -> {
                val info = value as PurchaseInfo

                // Only PrincipalWithRoles and ExtendedPrincipal carry roles, so other PurchaseInfo
                // types get an empty role list.
                val roles = when (info) {
                    is PrincipalWithRoles -> info.roles
                    is ExtendedPrincipal -> info.roles
                    else -> emptyList()
                }

                val principal = info.principal

                // With no principal, UserDetails.EMPTY is emitted instead of null. isVerified is
                // true only for a verified ExtendedPrincipal, and isActive follows the
                // ActivePrincipal type.
                val userDetails = if (principal != null) {
                    UserDetails(
                        id = principal.id,
                        email = principal.email,
                        firstName = principal.firstName,
                        lastName = principal.lastName,
                        phone = principal.phone,
                        avatarUrl = principal.avatar,
                        isVerified = (info as? ExtendedPrincipal)?.isVerified == true,
                        isActive = info is ActivePrincipal,
                        roles = roles
                    )
                } else {
                    UserDetails.EMPTY
                }

                downstream.emit(userDetails)
            }
            7 -> {
                val rights = value as Rights
                val signature = rights.signature
                downstream.emit(signature)
            }
            8 -> {
                val accountState = value as AccountState
                if (accountState.ready) {
                    downstream.emit(value)
                }
            }
            9 -> {
                @Suppress("UNCHECKED_CAST")
                val items = value as List<CountedItem>

                // Example: counts 5, 3, 3, 1 sort to 5, 3, 3, 1, and with four entries the
                // threshold is the last one, 1, so all four items pass. With twelve counts the
                // threshold is counts[9], and ties at that value can let more than ten items
                // through.
                val counts = items.map { it.count }
                    .sortedWith(reverseOrder())

                // Threshold is the tenth highest count, or the lowest one when there are no more than ten
                val threshold = when {
                    counts.size > 10 -> counts[9]
                    else -> counts.lastOrNull() ?: -1
                }

                // A threshold of zero or below yields an empty list. An empty input gives -1, so
                // it is also emitted as an empty list.
                val topItems = if (threshold > 0) {
                    items.filter { it.count >= threshold }
                } else {
                    emptyList()
                }
                downstream.emit(topItems)
            }
            10 -> {
                val magazine = value as Magazine
                if (magazine.brandId != null)
                    downstream.emit(value)
            }
            11 -> {
                if ((value as List<*>).isNotEmpty())
                    downstream.emit(value)
            }
            12 -> {
                if ((value as IssueMagazine).magazine.contents.isNotEmpty())
                    downstream.emit(value)
            }
            13 -> {
                if ((value as List<*>).isNotEmpty())
                    downstream.emit(value)
            }
            14 -> {
                if ((value as IssueMagazine).magazine.contents.isNotEmpty())
                    downstream.emit(value)
            }
            15 -> {
                if ((value as List<*>).isNotEmpty())
                    downstream.emit(value)
            }
            16 -> {
                val pages = (value as ArticleContent).pages
                // A null page list is emitted as null. Otherwise the entries of every page are
                // joined, in page order, into one list.
                val mapped = pages?.flatMap { info: ArticlePageInfo -> info.entries }
                downstream.emit(mapped)
            }
            17 -> {
                val issueMagazine = value as IssueMagazine
                downstream.emit(issueMagazine.magazine)
            }
            else ->
                if (value != null)
                    // Any unlisted index passes every non-null value through unchanged and drops
                    // null.
                    downstream.emit(value)
        }
    }
}
