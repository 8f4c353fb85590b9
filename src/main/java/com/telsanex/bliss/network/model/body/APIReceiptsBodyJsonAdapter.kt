/*
 * Converts APIReceiptsBody to and from a JSON object with five names, where only receipts is
 * required and the others may be null or absent. Reading fills one local per name in a single
 * pass, skips unknown names, and builds the body after endObject. It throws if receipts was null
 * or never appeared. Writing emits all five names in declaration order, so a null optional field
 * goes out as an explicit JSON null rather than being dropped. Each field type gets its own
 * adapter from the Moshi instance at construction, and the two URL strings share one.
 */
package com.telsanex.bliss.network.model.body

import unnamed.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import unnamed.PurchaseInfo

class APIReceiptsBodyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<APIReceiptsBody>() {
    /**
     * The indices returned by selectName follow this order, and the numbered branches in fromJson
     * rely on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "receipts", "prismaShop", "extraLoginData", "successURL", "errorURL"
    )

    /**
     * Types.newParameterizedType keeps the element type, so each receipt is read and written
     * through the PurchaseInfo adapter rather than as a raw map.
     */
    private val listOfPurchaseInfoAdapter: JsonAdapter<List<PurchaseInfo>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, PurchaseInfo::class.java),
            emptySet(), "receipts"
        )

    private val nullableAPIPrismashopDataAdapter: JsonAdapter<APIPrismashopData?> =
        moshi.adapter(APIPrismashopData::class.java, emptySet(), "prismaShop")

    /**
     * Declared as Any, so extraLoginData is read into Moshi's generic maps, lists, strings,
     * numbers and booleans, and written according to the runtime class of the value it holds.
     */
    private val nullableAnyAdapter: JsonAdapter<Any?> =
        moshi.adapter(Any::class.java, emptySet(), "extraLoginData")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "successURL")

    override fun toString(): String = "GeneratedJsonAdapter(APIReceiptsBody)"

    override fun fromJson(reader: JsonReader): APIReceiptsBody {
        var receipts: List<PurchaseInfo>? = null
        var prismaShop: APIPrismashopData? = null
        var extraLoginData: Any? = null
        var successURL: String? = null
        var errorURL: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> receipts = listOfPurchaseInfoAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("receipts", "receipts", reader)
                // No null check here: a JSON null and an absent name both leave prismaShop null,
                // and the same holds for the three names below.
                1 -> prismaShop = nullableAPIPrismashopDataAdapter.fromJson(reader)
                2 -> extraLoginData = nullableAnyAdapter.fromJson(reader)
                3 -> successURL = nullableStringAdapter.fromJson(reader)
                4 -> errorURL = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required fields absent from the JSON throw missingProperty here, after the whole object
        // has been read.
        return APIReceiptsBody(
            receipts = receipts ?: throw Util.missingProperty("receipts", "receipts", reader),
            prismaShop = prismaShop,
            extraLoginData = extraLoginData,
            successURL = successURL,
            errorURL = errorURL
        )
    }

    override fun toJson(writer: JsonWriter, value_: APIReceiptsBody?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        // Null optional fields are written too, because each nullable adapter writes null as a
        // JSON null value.
        writer.beginObject()
        writer.name("receipts")
        // An empty receipts list is written as [], which fromJson accepts, since only a null or
        // absent list fails.
        listOfPurchaseInfoAdapter.toJson(writer, value_.receipts)
        writer.name("prismaShop")
        nullableAPIPrismashopDataAdapter.toJson(writer, value_.prismaShop)
        writer.name("extraLoginData")
        nullableAnyAdapter.toJson(writer, value_.extraLoginData)
        writer.name("successURL")
        nullableStringAdapter.toJson(writer, value_.successURL)
        writer.name("errorURL")
        nullableStringAdapter.toJson(writer, value_.errorURL)
        writer.endObject()
    }
}
