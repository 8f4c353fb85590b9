/*
 * Confirmation dialog for buying one issue: create only builds the AlertDialog, and its positive
 * button runs buy. buy calls the store in the fragment's lifecycle scope, so the call is cancelled
 * if that fragment is destroyed. Any store answer other than OK ends in the not-available toast.
 */
package unnamed

import android.content.Context
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.android.billingclient.api.BillingClient
import com.milibris.standalone.app.nationalgeographic.R
import com.telsanex.data.model.magazine.Magazine
import kotlinx.coroutines.launch

/**
 * Asks whether to buy [magazine] on its own; "Buy" opens the store's purchase sheet for the
 * issue's store product, in [fragment]'s scope. When the store can't sell it, the user is told the
 * issue is not available.
 */
class PurchaseDialog(val activity: FragmentActivity, val magazine: Magazine, val fragment: Fragment) {

    /** The dialog made by [create], while the screen keeps it. */
    var dialog: AlertDialog? = null

    fun create(context: Context): AlertDialog =
        AlertDialog.Builder(context)
            .setTitle(R.string.buy_magazine)
            .setMessage(magazine.title)
            .setPositiveButton(R.string.buy) { _, _ -> buy() }
            .setNegativeButton(android.R.string.cancel, null)
            .create()

    private fun buy() {
        // The purchase helper is fetched from the activity's dependency provider at click time.
        val purchaseHelper = DependencyProvider.get(activity).purchaseHelper
        fragment.lifecycleScope.launch {
            val productId = magazine.storeProductId
            // A magazine without a store product id never reaches the store; outcome stays null,
            // and the check below counts that as a failure.
            val outcome = productId?.let { purchaseHelper.buyIssue(activity, it) }
            if (outcome?.responseCode != BillingClient.BillingResponseCode.OK) {
                Toast.makeText(activity, R.string.magazine_not_available, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
