/*
 * Reports a screen view to the main activity's bottom-nav tracker when a bottom navigation item is
 * clicked, taking the screen name from the item's id.
 */
package unnamed

import android.view.MenuItem
import com.milibris.standalone.app.nationalgeographic.R
import com.telsanex.avengers.ui.main.MainActivityImpl

class BottomNavItemClickListener(
        val activity: MainActivityImpl,
        val menuItem: MenuItem,
) : MenuItem.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        val tracking = activity.bottomNavTracking as BottomNavTrackingImpl
        // The screen is chosen from the menu item given at construction, not from the clicked item
        // argument.
        val itemId = menuItem.itemId
        val tracker = tracking.tracker
        when (itemId) {
            R.id.graph_kiosk -> tracker.trackScreen("kiosk")
            R.id.graph_account -> tracker.trackScreen("account")
        }
        // Returning false leaves the click unconsumed, so normal menu handling still runs.
        return false
    }
}
