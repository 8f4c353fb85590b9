// The rights side of the content-API stand-in (rights/getAllRights). Besides what a test recorded
// on the ContentServer, it accepts the store receipts of the purchases that a test made itself
// through storePurchase, standing in for the Play Store's own record; any other receipt is refused.
package stubs.bliss

import com.android.billingclient.api.Purchase
import com.telsanex.bliss.network.model.APIRightParution
import com.telsanex.bliss.network.model.APIRights
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

internal class RightsDesk(private val catalog: ContentCatalog) {
    /** The receipts the store gave: purchase token to product. */
    private val receipts = ConcurrentHashMap<String, String>()

    /** The store's receipt for [productId], as the store hands it to the app after a purchase. */
    fun storePurchase(productId: String): Purchase {
        require(catalog.products().any { it.productId == productId }) { "unknown product $productId" }
        val token = UUID.randomUUID().toString()
        receipts[token] = productId
        val json = JSONObject().put("orderId", "GPA.$token").put("productId", productId)
            .put("purchaseToken", token).put("purchaseState", 0).put("purchaseTime", System.currentTimeMillis())
        // A real purchase goes through the Play Billing flow and its user. Here the receipt is
        // made at once, and answer honours only the tokens made here.
        return Purchase(json.toString(), "")
    }

    /** The answer to a rights request [body]: [recorded] rights, and those of its known receipts. */
    fun answer(recorded: List<APIRightParution>, body: String): APIRights {
        val sent = JSONObject(body).optJSONArray("receipts")
        val products = (0 until (sent?.length() ?: 0)).mapNotNull { i ->
            val receipt = sent!!.getJSONObject(i)
            receipts[receipt.optString("purchaseToken")]?.takeIf { it == receipt.optString("productId") }
        }
        val bought = products.flatMap { product ->
            catalog.issues.filter { it.productId == product }.map { APIRightParution(it.hash, "purchase", product) } +
                catalog.titles.filter { catalog.subscriptionProduct(it.id) == product }.flatMap { title ->
                    catalog.issuesOf(title.id).map { APIRightParution(it.hash, "subscription", product) }
                }
        }
        val parutions = (recorded + bought).distinctBy { it.hash }
        return APIRights(null, parutions.isNotEmpty(), parutions, null, null)
    }
}
