/*
 * Converts a Subscription to and from Apollo JSON. fromJson reads fields in any order into
 * nullable locals, choosing the branch by each name's index in RESPONSE_NAMES, and then builds the
 * Subscription. toJson writes all eleven fields in that list's order. Neither method opens or
 * closes the JSON object, so the caller must already be inside it.
 */
package unnamed

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object SubscriptionResponseAdapter : Adapter<Subscription> {
    /**
     * The position of each name is the index used by fromJson's branches, so inserting or
     * reordering a name shifts which field each branch fills.
     */
    val RESPONSE_NAMES = listOf(
        "createdAt",
        "endAt",
        "id",
        "portalUrl",
        "price",
        "product",
        "status",
        "strategy",
        "unsubscribeUrl",
        "updatedAt",
        "userId"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Subscription {
        var arg_createdAt: Long? = null
        var arg_endAt: Long? = null
        var arg_id: String? = null
        var arg_portalUrl: String? = null
        var arg_price: Price? = null
        var arg_product: Product? = null
        var arg_status: String? = null
        var arg_strategy: SubscriptionStrategy? = null
        var arg_unsubscribeUrl: String? = null
        var arg_updatedAt: Long? = null
        var arg_userId: String? = null
        // Loops until selectName gives an index outside 0 to 10; any field not seen by then keeps
        // null.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> arg_createdAt = Adapters.nullable(Adapters.longAdapter).fromJson(reader, customScalarAdapters)
                1 -> arg_endAt = Adapters.nullable(Adapters.longAdapter).fromJson(reader, customScalarAdapters)
                // stringAdapter is non-null, so a JSON null for id fails inside the adapter rather
                // than at the !! below.
                2 -> arg_id = Adapters.stringAdapter.fromJson(reader, customScalarAdapters)
                3 -> arg_portalUrl = Adapters.nullableStringAdapter.fromJson(reader, customScalarAdapters)
                4 -> arg_price = Adapters.objectOf(PriceAdapter).fromJson(reader, customScalarAdapters)
                5 -> arg_product = Adapters.objectOf(ProductAdapter).fromJson(reader, customScalarAdapters)
                6 -> arg_status = Adapters.nullableStringAdapter.fromJson(reader, customScalarAdapters)
                7 -> {
                    // A JSON null for strategy throws at !!.
                    val rawValue = reader.nextString()!!
                    // unknown raw values map to UNKNOWN__
                    arg_strategy = SubscriptionStrategy.values().firstOrNull { it.rawValue == rawValue }
                        ?: SubscriptionStrategy.UNKNOWN__
                }
                8 -> arg_unsubscribeUrl = Adapters.nullableStringAdapter.fromJson(reader, customScalarAdapters)
                9 -> arg_updatedAt = Adapters.nullable(Adapters.longAdapter).fromJson(reader, customScalarAdapters)
                10 -> arg_userId = Adapters.stringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // A missing id, price, product, strategy or userId throws NullPointerException here; the
        // other six fields may stay null.
        return Subscription(
            arg_createdAt,
            arg_endAt,
            arg_id!!,
            arg_portalUrl,
            arg_price!!,
            arg_product!!,
            arg_status,
            arg_strategy!!,
            arg_unsubscribeUrl,
            arg_updatedAt,
            arg_userId!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Subscription) {
        writer.name("createdAt")
        // Nullable adapters write an explicit null, so every name appears in the output even when
        // its value is null.
        Adapters.nullable(Adapters.longAdapter).toJson(writer, customScalarAdapters, value.createdAt)
        writer.name("endAt")
        Adapters.nullable(Adapters.longAdapter).toJson(writer, customScalarAdapters, value.endAt)
        writer.name("id")
        Adapters.stringAdapter.toJson(writer, customScalarAdapters, value.id)
        writer.name("portalUrl")
        Adapters.nullableStringAdapter.toJson(writer, customScalarAdapters, value.portalUrl)
        writer.name("price")
        // objectOf wraps PriceAdapter so that the price is written as a nested object.
        Adapters.objectOf(PriceAdapter).toJson(writer, customScalarAdapters, value.price)
        writer.name("product")
        Adapters.objectOf(ProductAdapter).toJson(writer, customScalarAdapters, value.product)
        writer.name("status")
        Adapters.nullableStringAdapter.toJson(writer, customScalarAdapters, value.status)
        writer.name("strategy")
        // Writes the enum's rawValue, so a value read as UNKNOWN__ is written with UNKNOWN__'s
        // rawValue rather than the string first read.
        writer.value(value.strategy.rawValue)
        writer.name("unsubscribeUrl")
        Adapters.nullableStringAdapter.toJson(writer, customScalarAdapters, value.unsubscribeUrl)
        writer.name("updatedAt")
        Adapters.nullable(Adapters.longAdapter).toJson(writer, customScalarAdapters, value.updatedAt)
        writer.name("userId")
        Adapters.stringAdapter.toJson(writer, customScalarAdapters, value.userId)
    }
}
