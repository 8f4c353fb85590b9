/*
 * One Function1 whose behaviour is fixed by the kind code given at construction and applied to the
 * target it carries. invoke(Any?) switches on kind and casts both the argument and the target to
 * the types that branch expects, so a mismatched pairing fails with ClassCastException. Branches
 * swap account child fragments, react to Boolean changes, route the splash screen by profile
 * status, re-parent a view, cancel an OkHttp call or close a WebSocket, collect strings, or bind
 * SQL statement parameters. The public typed helpers use the same kind switch and can also be
 * called directly.
 */
package unnamed

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentTransaction
import androidx.navigation.fragment.NavHostFragment
import app.cash.sqldelight.db.SqlPreparedStatement
import com.milibris.standalone.app.nationalgeographic.R
import com.telsanex.avengers.kiosk.ui.MagFragment
import com.telsanex.avengers.ui.account.AvengerLoginFragment
import com.telsanex.avengers.ui.main.MainActivityImpl
import com.telsanex.avengers.ui.splash.SplashActivity
import com.telsanex.avengers.ui.splash.SplashViewModel
import okhttp3.Call
import okhttp3.WebSocket
import okhttp3.internal.connection.RealCall
import okhttp3.internal.ws.RealWebSocket

class MultiActionFunction(
    val kind: Int,
    val target: Any?
) : ArityLambda(1), Function1<Any?, Any?> {

    fun bindQueryParams(statement: SqlPreparedStatement) {
        when (kind) {
            20, 21, 22 -> {
                // Kinds 20 to 22 bind exactly two parameters: firstKey at index 0 and secondKey at
                // index 1.
                statement.bindString(0, (target as KeyPairQuery).firstKey)
                statement.bindString(1, (target as KeyPairQuery).secondKey)
            }

            // Each element is bound at its position, so ["a", "b"] binds "a" at 0 and "b" at 1,
            // and an empty collection binds nothing.
            24, 27 -> {
                ((target as CatalogQuery).argument as Collection<*>).forEachIndexed { index, item ->
                    statement.bindString(index, item as String?)
                }
            }

            25, 26 -> statement.bindString(0, (target as BrandTitleQuery<*>).titleId)
            // Kind 28 and every unlisted kind bind the single argument, cast to String?, at index
            // 0.
            28 -> statement.bindString(0, (target as CatalogQuery).argument as String?)
            else -> statement.bindString(0, (target as CatalogQuery).argument as String?)
        }
    }

    fun onBooleanChanged(value: Boolean) {
        when (kind) {
            10 -> {
                val adapter = target as ToggleAdapter
                // Returning when the value is unchanged skips a redundant full
                // notifyDataSetChanged.
                if (adapter.toggled == value) return
                adapter.toggled = value
                adapter.notifyDataSetChanged()
            }

            11 -> {
                val binding = (target as NewslettersFragment).binding
                // The status text is shown when value is false and hidden when true; with no
                // binding nothing happens.
                val statusText = binding?.statusText as TextView?
                statusText?.visibility = if (!value) View.VISIBLE else View.GONE
            }

            else -> {
                // Reached by kind 17: true navigates to the profile destination, and false does
                // nothing.
                if (value) {
                    NavHostFragment.findNavController(target as AvengerLoginFragment).navigate(
                        R.id.navigation_profile,
                        NavOptions(false, false, R.id.graph_account, true, false, -1, -1, -1, -1)
                    )
                }
            }
        }
    }

    fun invoke(text: String) {
        when (kind) {
            // Kind 5 adds to a set, so a repeated string is kept once; kind 4 adds to the
            // collector's messages.
            5 -> (target as MutableSet<String>).add(text)
            4 -> (target as MessageCollector).messages.add(text)
            else -> {
                target as LogSink
                throw NullPointerException()
            }
        }
    }

    fun invoke(e: Throwable?) {
        // The throwable itself is ignored: kind 7 cancels the call, and every other kind closes
        // the WebSocket with code 1001, the WebSocket "going away" status.
        when (kind) {
            7 -> (target as Call as RealCall).cancel()
            else -> {
                (target as WebSocket as RealWebSocket).close(1001, null)
            }
        }
    }

    /**
     * Entry point; kinds 4, 5, 7, 8, 10, 11 and 17 delegate to the typed handlers above and
     * anything unlisted binds query parameters.
     */
    override fun invoke(value: Any?): Any? {
        val owner = target
        return when (kind) {
            // Kind 9 replaces the fragmentContainer child for each known screen; null or any other
            // screen does nothing. Only ACCOUNT commits without the fade transition and
            // reordering.
            9 -> {
                val screen = value as AccountScreen?
                owner as AccountSettingsFragment

                when (screen) {
                    AccountScreen.ACCOUNT -> {
                        val transaction = owner.childFragmentManager.beginTransaction()
                        val fragment = AccountFormFragment()
                        // The form opens with a null title and comeFromSignup false.
                        fragment.arguments = BundleHelper.bundleOfPairs(
                            Pair("Title", null),
                            Pair("comeFromSignup", false)
                        )
                        transaction.replace(R.id.fragmentContainer, fragment, null).commit()
                    }

                    AccountScreen.ACCOUNT_PASSWORD -> {
                        val transaction = owner.childFragmentManager.beginTransaction()
                        val fragment = PasswordFragment()
                        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                            .setReorderingAllowed(true)
                            .replace(R.id.fragmentContainer, fragment, null)
                            .commit()
                    }

                    AccountScreen.ACCOUNT_EMAIL -> {
                        val transaction = owner.childFragmentManager.beginTransaction()
                        // The email reset screen is prefilled with the email from the current
                        // account state.
                        val email = owner.accountState().email
                        val fragment = EmailResetFragment()
                        fragment.arguments = BundleHelper.bundleOfPairs(
                            Pair("Email", email)
                        )
                        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                            .setReorderingAllowed(true)
                            .replace(R.id.fragmentContainer, fragment, null)
                            .commit()
                    }

                    AccountScreen.NEWSLETTER -> {
                        val transaction = owner.childFragmentManager.beginTransaction()
                        val fragment = NewslettersFragment()
                        transaction
                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                            .setReorderingAllowed(true)
                            .replace(R.id.fragmentContainer, fragment, null)
                            .commit()
                    }

                    else -> Unit
                }
                return Unit
            }

            // The value must be a Boolean; kinds 10, 11 and 17 then take their own branch in
            // onBooleanChanged.
            10, 17, 11 -> {
                onBooleanChanged(value as Boolean)
                Unit
            }

            12 -> {
                val tag = value as ProfileStep?

                owner as AccountFragment
                // The back callback is disabled only while the Profile step is shown, and its
                // change listener, if set, is notified afterwards.
                owner.backPressedCallback.enabled = tag != ProfileStep.Profile
                owner.backPressedCallback.enabledChangedCallback?.invoke()
                // PersonalDetail opens email reset with a null email and Newsletter opens
                // newsletters, each also tracking a page view; any other step, including null,
                // shows the profile without tracking.
                when (tag) {
                    ProfileStep.PersonalDetail -> {
                        val fragment = EmailResetFragment()
                        fragment.arguments = BundleHelper.bundleOfPairs(
                            Pair("Email", null)
                        )
                        AccountFragment.showChild(owner, fragment, "reset")

                        (owner.analyticsProvider().tracker() as TrackingHelper).track(PageContainer(TrackingPage()))
                    }

                    ProfileStep.Newsletter -> {
                        AccountFragment.showChild(owner, NewslettersFragment(), "newsletter")

                        (owner.analyticsProvider().tracker() as TrackingHelper).track(PageContainer(TrackingPage()))
                    }

                    else -> {
                        AccountFragment.showChild(owner, ProfileFragment(), "profile")
                    }
                }
                return Unit
            }

            // Kind 15: the loader follows isLoading, and an error message is shown independently,
            // so both can happen together; binding!! throws if the view binding is gone.
            15 -> {
                value as MagDetailState

                owner as MagFragment

                if (value.isLoading) {
                    (owner.binding!! as FragmentMagazineBinding).loader.show()
                } else {
                    (owner.binding!! as FragmentMagazineBinding).loader.hide()
                }

                if (value.hasError) {
                    owner.messageDisplay()?.showMessage(R.string.error_fetching_mag_detail)
                }
                Unit
            }

            // Kind 16 hands the emitted list to the target unchanged.
            16 -> {
                owner as ReminderList
                val reminders = value as List<*>
                owner.update(reminders)
                Unit
            }

            // Kind 18: ADULT_MISSING_INFO, ADULT and CHILD forward to the main activity unless
            // is_from_background is true, and then always finish the splash; CHILD_MISSING_INFO
            // launches login without finishing; null or other statuses do nothing.
            18 -> {
                when (value as ProfileStatus?) {
                    ProfileStatus.ADULT_MISSING_INFO, ProfileStatus.ADULT, ProfileStatus.CHILD -> {
                        owner as SplashActivity

                        if (!owner.intent.getBooleanExtra("is_from_background", false)) {
                            // The referrer comes from the intent data, falling back to
                            // ActivityCompat.getReferrer, and the intent data is cleared once
                            // read.
                            val referrer =
                                owner.intent.data ?: ActivityCompat.getReferrer(owner)
                            owner.intent.data = null

                            // Fails fast when the navigation helper has not been injected
                            owner.navigationHelper
                            val mainIntent = Intent(owner, MainActivityImpl::class.java)
                            // EXTRA_REFERRER is added only when some referrer was found.
                            if (referrer != null) {
                                mainIntent.putExtra(Intent.EXTRA_REFERRER, referrer)
                            }
                            owner.startActivity(mainIntent)
                        }
                        owner.finish()
                    }

                    ProfileStatus.CHILD_MISSING_INFO -> {
                        owner as SplashActivity
                        val viewModel = owner.viewModelLazy.value as SplashViewModel
                        (viewModel.loginLauncher as AppAccountHelper).launch(
                            owner,
                            viewModel.loginRequest
                        )
                    }

                    else -> Unit
                }
                Unit
            }


            // Kind 19 detaches the view from any current parent first, because addView throws
            // IllegalStateException for a child that already has a parent.
            19 -> {
                val view = value as View?
                (view?.parent as? ViewGroup)?.removeView(view)
                ((owner as FrameLayout).addView(view))
                Unit
            }

            // Kind 23 ignores the value and runs the target as a no-argument function.
            23 -> {
                owner as Function0<Unit>
                owner()
                Unit
            }

            // Kinds 7 and 8 accept a null throwable, since the typed overload's parameter is
            // nullable.
            7,8 -> {
                invoke(value as Throwable?)
                Unit
            }

            // Kinds 4 and 5 need a non-null String; a null value fails the cast.
            5,4 -> {
                invoke( value as String)
                Unit
            }

            else -> {
                // Every unlisted kind, including 20 to 28, treats the value as a prepared
                // statement and binds its parameters.
                bindQueryParams(value as SqlPreparedStatement)
                Unit
            }
        }
    }
}
