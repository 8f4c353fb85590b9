/*
 * Turns kiosk taps into navigation. A tapped title goes through BrandClickListener to
 * navigateToAllMags, which packs the title's slug, the Brand target and the label into the
 * all-issues screen's arguments; an issue goes to its own page through navigateToMag. openSection
 * moves between the main screen's nested graphs without stacking a graph on itself. The paywall is
 * reached through paywallLauncher, which builds a new DefaultPaywallLauncher on each read; its
 * open call starts the subscription activity by class name, with the request's origin, title and
 * screen type as extras. Both fragment properties need an attached fragment, since they read its
 * context or activity.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import com.milibris.standalone.app.nationalgeographic.R
import com.telsanex.avengers.kiosk.ui.KioskBrandFragment
import com.telsanex.bliss.ui.all.AllMags

// The kiosk home's clicks: a title cell opens all its issues, the magazine cell the paywall.

/** A kiosk cell's title: its id and name. */
class BrandItem(val brandId: String, val brandName: String)

/** A title cell of the kiosk home: its [item] (null until bound) and the fragment's [listener]. */
class BrandItemClick(var item: Any?, val listener: Any)

/** The kiosk home's magazine (subscription) cell. */
class BrandMagazineClick(val listener: Any)

/** The kiosk home's click listener: a title opens the screen of all its issues. */
class BrandClickListener(val fragment: KioskBrandFragment) : IssueClickListener {
    override fun onIssueClick(view: View, issue: IssueItem) {
        // A null identifier becomes an empty slug, so navigation still happens, and the issue's
        // title becomes the screen's label.
        view.findNavController().navigateToAllMags(AllMags.Target.Brand, issue.identifier.orEmpty(), issue.title)
    }
}

/** Opens the screen of all issues of [titleSlug]; [title] is the screen's label. */
fun NavController.navigateToAllMags(target: AllMags.Target, titleSlug: String, title: String?) {
    // The second argument is null here. The title is added after toBundle, so it reaches the
    // screen under ARG_TITLE even when it is null.
    val args = AllMagsFragmentArgs(titleSlug, null, target).toBundle()
    args.putString(AllMagsFragmentArgs.ARG_TITLE, title)
    navigate(R.id.allMags, args)
}

/** The app's sections, each a nested graph of the main screen. */
enum class Section(val graphId: Int) { MAGAZINE(R.id.graph_kiosk) }

/** The navigation a fragment's sections are opened in. */
fun sectionHost(fragment: Fragment): NavController = fragment.findNavController()

/** Shows [section], unless the current screen is already in it. */
fun openSection(host: NavController, section: Section) {
    // When the current screen is inside the kiosk graph, its parent id equals graph_kiosk and
    // nothing happens. When there is no current destination, the comparison fails and the graph is
    // opened.
    if (host.currentDestination?.parent?.id != section.graphId) host.navigate(section.graphId)
}

/** The graph's navigation helper, as the kiosk home reads it. */
val KioskBrandFragment.navigationHelper: NavigationHelper
    get() = DependencyProvider.get(requireContext()).navigationHelper

/** The paywall the kiosk home opens. */
val KioskBrandFragment.paywallLauncher: PaywallLauncher
    get() = DefaultPaywallLauncher(requireActivity(), PAYWALL_ACTIVITY)

/** The subscription screen: the paywall's activity. */
internal const val PAYWALL_ACTIVITY = "com.telsanex.avengers.subscription.ui.SubscriptionActivity"

/** Opens the paywall for a request. */
interface PaywallLauncher

/** Opens the paywall as the subscription screen [activityName], given the request's title and screen type. */
class DefaultPaywallLauncher(val activity: Activity, val activityName: String) : PaywallLauncher {
    fun open(request: PaywallRequest) {
        val extras = Bundle().apply {
            putString("origin", request.origin.name)
            putString("title", request.title)
            putString("screen_type", request.screenType)
        }
        // setClassName with a Context looks up the class in that context's own package, so
        // activityName must name an activity of this app.
        activity.startActivity(Intent().setClassName(activity, activityName).putExtras(extras))
    }
}

/** Opens the page of [issue] (MagazineArgs: the issue and its brand). */
fun NavController.navigateToMag(issue: com.telsanex.data.model.magazine.Magazine) =
    navigate(R.id.navigation_mag, bundleOf("magazineId" to issue.id, "brandId" to issue.brandId.orEmpty()))
