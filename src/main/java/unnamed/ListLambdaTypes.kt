/*
 * Declares only the shapes those lambdas need, so they can be written against interfaces.
 * ConsentFetchOwner ties a screen's state flow to the repository whose fetch result decides the
 * next ViewState.
 */
package unnamed

// The items, groups and states that the list lambdas (ItemIdGetter, ListSizeSelector,
// ChannelMatchLambda, ConsentFetchContinuation) read: only the members they read.

/** An item of a list; [ItemData] is an item with an id. */
interface Item

interface ItemData : Item {
    val id: Any?
}

/** A group of items. */
interface ItemGroup {
    val items: List<*>
}

/** A media item, hidden or not, and a playlist that may hold it. */
interface MediaItem {
    val isHidden: Boolean
    val id: Any?
}

interface Playlist {
    fun containsItem(item: MediaItem): Boolean
}

/** A test over one value (java.util.function's). */
typealias Predicate = java.util.function.Predicate<Any?>

/** What fetches a consent vendor ([ConsentFetchContinuation]): its screen [state] and the [repository] it asks. */
interface ConsentFetchOwner {
    // Holds null until a first state is set.
    val state: kotlinx.coroutines.flow.MutableStateFlow<ViewState?>
    val repository: VendorRepository
}

interface VendorRepository {
    /**
     * The outcome comes wrapped in kotlin.Result, and the caller reads success or failure from it.
     */
    suspend fun fetch(vendorId: String): Result<Any?>
}

/** A fetch is running. */
object LoadingState : ViewState

/** A fetch ended well, with [message]. */
class SuccessState(val message: ResultMessage) : ViewState

/**
 * Has a single value, which SuccessState carries.
 */
enum class ResultMessage { SUCCESS }
