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

/**
 * Behaviour is chosen by kind, and target must have the type that kind casts it to; a mismatch
 * fails with ClassCastException.
 */
class MultiActionFunction(
    val kind: Int,
    val target: Any?
) : LambdaBase(1), Function1<Any?, Any?> {

    /**
     * Parameters bind from index 0, so each statement's placeholders must match the count bound
     * here.
     */
    fun bindQueryParams(q: SqlPreparedStatement) {
        when (kind) {
            20, 21, 22 -> {
                q.bindString(0, (target as KeyPairQuery).firstKey)
                q.bindString(1, (target as KeyPairQuery).secondKey)
            }

            // One parameter per element, in iteration order; an empty collection binds nothing.
            24, 27 -> {
                ((target as IssueQuery2).argument as Collection<*>).forEachIndexed { index, item ->
                    q.bindString(index, item as String?)
                }
            }

            25, 26 -> q.bindString(0, (target as BrandTitleQuery<*>).titleId)
            28 -> q.bindString(0, (target as IssueQuery2).argument as String?)
            else -> q.bindString(0, (target as IssueQuery2).argument as String?)
        }
    }

    fun onBooleanChanged(b1: Boolean) {
        when (kind) {
            10 -> {
                val adapter = target as ToggleAdapter
                // Skipping an unchanged value avoids a needless full adapter refresh.
                if (adapter.toggled == b1) return
                adapter.toggled = b1
                adapter.notifyDataSetChanged()
            }

            // The status text shows only for false; with no binding nothing happens.
            11 -> {
                val nf = (target as NewslettersFragment).binding
                val t = nf?.statusText as TextView?
                t?.visibility = if (!b1) View.VISIBLE else View.GONE
            }

            else -> {
                // Kind 17 lands here and navigates only on true; false is ignored.
                if (b1) {
                    NavHostFragment.findNavController(target as AvengerLoginFragment).navigate(
                        R.id.navigation_profile,
                        NavOptions(false, false, R.id.graph_account, true, false, -1, -1, -1, -1)
                    )
                }
            }
        }
    }

    fun invoke(s: String) {
        when (kind) {
            // A repeated string is kept once in the set.
            5 -> (target as MutableSet<String>).add(s)
            4 -> (target as MessageCollector).messages.add(s)
            else -> {
                target as LogSink
                throw NullPointerException()
            }
        }
    }

    fun invoke(e: Throwable?) {
        when (kind) {
            // Kind 8 takes the else branch below, which closes with 1001, the RFC 6455 "going
            // away" code.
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
    override fun invoke(p0: Any?): Any? {
        val b1 = target
        return when (kind) {
            // Each known screen replaces the container's content; null or other values leave it as
            // is. Only ACCOUNT replaces without the fade transition.
            9 -> {
                val screen = p0 as AccountScreen?
                b1 as AccountSettingsFragment

                when (screen) {
                    AccountScreen.ACCOUNT -> {
                        val s = b1.childFragmentManager.beginTransaction()
                        val fr = AccountFormFragment()
                        fr.arguments = BundleHelper.bundleOfPairs(
                            Pair("Title", null),
                            Pair("comeFromSignup", false)
                        )
                        s.replace(R.id.fragmentContainer, fr, null).commit()
                    }

                    AccountScreen.ACCOUNT_PASSWORD -> {
                        val s = b1.childFragmentManager.beginTransaction()
                        val fr = PasswordFragment()
                        s.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                            .setReorderingAllowed(true)
                            .replace(R.id.fragmentContainer, fr, null)
                            .commit()
                    }

                    AccountScreen.ACCOUNT_EMAIL -> {
                        val s = b1.childFragmentManager.beginTransaction()
                        val email = b1.accountState().email
                        val fr = EmailResetFragment()
                        fr.arguments = BundleHelper.bundleOfPairs(
                            Pair("Email", email)
                        )
                        s.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                            .setReorderingAllowed(true)
                            .replace(R.id.fragmentContainer, fr, null)
                            .commit()
                    }

                    AccountScreen.NEWSLETTER -> {
                        val s = b1.childFragmentManager.beginTransaction()
                        val fr = NewsletterSettingsFragment()
                        s
                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                            .setReorderingAllowed(true)
                            .replace(R.id.fragmentContainer, fr, null)
                            .commit()
                    }

                    else -> Unit
                }
                return Unit
            }

            10, 17, 11 -> {
                onBooleanChanged(p0 as Boolean)
                Unit
            }

            // Back handling is on for every section but Profile, and its listener is told at once.
            // A null section shows the profile; only the two named sections send a screen event.
            12 -> {
                val tag = p0 as AccountSection?

                b1 as AccountFragment
                b1.backPressedCallback.enabled = tag != AccountSection.Profile
                b1.backPressedCallback.enabledChangedCallback?.invoke()
                when (tag) {
                    AccountSection.PersonalDetail -> {
                        val fragment1 = EmailResetFragment()
                        fragment1.arguments = BundleHelper.bundleOfPairs(
                            Pair("Email", null)
                        )
                        AccountFragment.showChild(b1, fragment1, "reset")

                        (b1.analyticsProvider().tracker() as AnalyticsTracker).track(ScreenEvent(ScreenEventData()))
                    }

                    AccountSection.Newsletter -> {
                        AccountFragment.showChild(b1, NewslettersFragment(), "newsletter")

                        (b1.analyticsProvider().tracker() as AnalyticsTracker).track(ScreenEvent(ScreenEventData()))
                    }

                    else -> {
                        AccountFragment.showChild(b1, ProfileFragment(), "profile")
                    }
                }
                return Unit
            }

            15 -> {
                p0 as MagDetailState

                b1 as MagFragment

                // binding!! throws if the view is gone, so updates must arrive while it exists.
                if (p0.isLoading) {
                    (b1.binding!! as MagDetailBinding).loader.show()
                } else {
                    (b1.binding!! as MagDetailBinding).loader.hide()
                }

                // The error message is shown independently of the loader state.
                if (p0.hasError) {
                    b1.messageDisplay()?.showMessage(R.string.error_fetching_mag_detail)
                }
                Unit
            }

            16 -> {
                b1 as ReminderList
                val reminders = p0 as List<*>
                b1.update(reminders)
                Unit
            }

            // Adult and child profiles leave the splash screen; only CHILD_MISSING_INFO starts
            // login and stays open; null does nothing.
            18 -> {
                when (p0 as ProfileStatus?) {
                    ProfileStatus.ADULT_MISSING_INFO, ProfileStatus.ADULT, ProfileStatus.CHILD -> {
                        b1 as SplashActivity

                        // When opened from the background the splash only finishes and starts no
                        // main screen.
                        if (!b1.intent.getBooleanExtra("is_from_background", false)) {
                            // Intent data wins over the looked-up referrer and is cleared once
                            // read.
                            val referrer =
                                b1.intent.data ?: ActivityCompat.getReferrer(b1)
                            b1.intent.data = null

                            // Fails fast when the navigation helper has not been injected
                            b1.navigationHelper
                            val mainIntent = Intent(b1, MainActivityImpl::class.java)
                            // The referrer extra is added only when one was found.
                            if (referrer != null) {
                                mainIntent.putExtra(Intent.EXTRA_REFERRER, referrer)
                            }
                            b1.startActivity(mainIntent)
                        }
                        b1.finish()
                    }

                    ProfileStatus.CHILD_MISSING_INFO -> {
                        b1 as SplashActivity
                        val viewModel = b1.viewModelLazy.value as SplashViewModel
                        (viewModel.loginLauncher as LoginLauncher).launch(
                            b1,
                            viewModel.loginRequest
                        )
                    }

                    else -> Unit
                }
                Unit
            }


            19 -> {
                // A view that still has a parent cannot be added elsewhere, so it is detached
                // first.
                val it = p0 as View?
                (it?.parent as? ViewGroup)?.removeView(it)
                ((b1 as FrameLayout).addView(it))
                Unit
            }

            23 -> {
                b1 as Function0<Unit>
                b1()
                Unit
            }

            7,8 -> {
                invoke(p0 as Throwable?)
                Unit
            }

            5,4 -> {
                invoke( p0 as String)
                Unit
            }

            else -> {
                bindQueryParams(p0 as SqlPreparedStatement)
                Unit
            }
        }
    }
}
