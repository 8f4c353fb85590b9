/*
 * Moshi adapter for PurchaseInfo, written out by hand. fromJson gathers each key into a nullable
 * local and builds the object only after the JSON object closes, so key order does not matter and
 * a repeated key keeps its last value. productId, purchaseToken and subscription must be present
 * and non-null, while orderId may be null or absent. toJson writes all four keys in a fixed order.
 */
package unnamed

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PurchaseInfoJsonAdapter(moshi: Moshi) : JsonAdapter<PurchaseInfo>() {
    /**
     * The order of these names gives the indexes that selectName returns below.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("productId", "purchaseToken", "orderId", "subscription")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "productId")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "orderId")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "subscription")

    override fun toString(): String = "GeneratedJsonAdapter(PurchaseInfo)"

    override fun fromJson(reader: JsonReader): PurchaseInfo {
        var productId: String? = null
        var purchaseToken: String? = null
        var orderId: String? = null
        var subscription: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null for a required key fails at once with unexpectedNull, before
                // the rest of the object is read.
                0 -> productId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("productId", "productId", reader)
                1 -> purchaseToken = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("purchaseToken", "purchaseToken", reader)
                2 -> orderId = nullableStringAdapter.fromJson(reader)
                3 -> subscription = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("subscription", "subscription", reader)
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields in the
                    // JSON do not fail the read.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A required key that never appeared fails here with missingProperty; an absent orderId
        // just stays null.
        return PurchaseInfo(
            productId = productId ?: throw Util.missingProperty("productId", "productId", reader),
            purchaseToken = purchaseToken ?: throw Util.missingProperty("purchaseToken", "purchaseToken", reader),
            orderId = orderId,
            subscription = subscription ?: throw Util.missingProperty("subscription", "subscription", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: PurchaseInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("productId")
        stringAdapter.toJson(writer, value_.productId)
        writer.name("purchaseToken")
        stringAdapter.toJson(writer, value_.purchaseToken)
        writer.name("orderId")
        nullableStringAdapter.toJson(writer, value_.orderId)
        writer.name("subscription")
        booleanAdapter.toJson(writer, value_.subscription)
        writer.endObject()
    }
}
