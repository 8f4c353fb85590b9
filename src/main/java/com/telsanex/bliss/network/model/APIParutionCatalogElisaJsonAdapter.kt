/*
 * Reads and writes the catalog entry of one issue. fromJson collects every key into a nullable
 * local, then, after the object closes, checks the six required ones (hash, title, numParution,
 * dateParution, nbPages, availableForSale) and builds the entry. titleUUID, cover, productId and
 * siblings may be absent or null. Two JSON names differ from their property names, so options, the
 * error calls and toJson use "hash" and "productId", while the constructor uses id and
 * storeProductId.
 */
package com.telsanex.bliss.network.model

import unnamed.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.time.LocalDate

/**
 * The JSON keys "hash" and "productId" fill id and storeProductId.
 */
class APIParutionCatalogElisaJsonAdapter(
    moshi: Moshi
) : JsonAdapter<APIParutionCatalogElisa>() {
    /**
     * The indices returned by selectName follow this order, and the numbered branches in fromJson
     * rely on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "hash", "title", "titleUUID", "cover", "numParution", "dateParution", "nbPages",
        "availableForSale", "productId", "siblings"
    )

    /**
     * One adapter serves the required strings id and title; any null it returns is rejected by the
     * elvis throws in fromJson.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * Shared by titleUUID, cover and storeProductId, none of which is checked for null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "titleUUID")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "numParution")

    /**
     * Needs a LocalDate adapter in the Moshi instance. The lookup runs while this adapter is being
     * built, so without one construction fails rather than the first parse.
     */
    private val localDateAdapter: JsonAdapter<LocalDate> =
        moshi.adapter(LocalDate::class.java, emptySet(), "dateParution")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "availableForSale")

    /**
     * Each element goes through the adapter Moshi holds for APISibling. A JSON null yields a null
     * list, while an empty array yields an empty list.
     */
    private val nullableListOfAPISiblingAdapter: JsonAdapter<List<APISibling>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, APISibling::class.java),
            emptySet(), "siblings"
        )

    override fun toString(): String = "GeneratedJsonAdapter(APIParutionCatalogElisa)"

    override fun fromJson(reader: JsonReader): APIParutionCatalogElisa {
        var id: String? = null
        var title: String? = null
        var titleUUID: String? = null
        var cover: String? = null
        var numParution: Int? = null
        var dateParution: LocalDate? = null
        var nbPages: Int? = null
        var availableForSale: Boolean? = null
        var storeProductId: String? = null
        var siblings: List<APISibling>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // The value of "hash" lands in id, and the error names both, id and hash, so a
                // message shows the property and the JSON key together.
                0 -> id = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "hash", reader)
                1 -> title = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("title", "title", reader)
                2 -> titleUUID = nullableStringAdapter.fromJson(reader)
                3 -> cover = nullableStringAdapter.fromJson(reader)
                4 -> numParution = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("numParution", "numParution", reader)
                // Whatever the LocalDate adapter returns is used as is; only a null is rejected
                // here.
                5 -> dateParution = localDateAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("dateParution", "dateParution", reader)
                6 -> nbPages = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("nbPages", "nbPages", reader)
                7 -> availableForSale = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("availableForSale", "availableForSale", reader)
                // "productId" fills storeProductId. Absent and null both leave it null, and the
                // parsed object cannot tell the two apart.
                8 -> storeProductId = nullableStringAdapter.fromJson(reader)
                9 -> siblings = nullableListOfAPISiblingAdapter.fromJson(reader)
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
        return APIParutionCatalogElisa(
            id = id ?: throw Util.missingProperty("id", "hash", reader),
            title = title ?: throw Util.missingProperty("title", "title", reader),
            titleUUID = titleUUID,
            cover = cover,
            numParution = numParution
                ?: throw Util.missingProperty("numParution", "numParution", reader),
            dateParution = dateParution
                ?: throw Util.missingProperty("dateParution", "dateParution", reader),
            nbPages = nbPages ?: throw Util.missingProperty("nbPages", "nbPages", reader),
            availableForSale = availableForSale
                ?: throw Util.missingProperty("availableForSale", "availableForSale", reader),
            storeProductId = storeProductId,
            siblings = siblings
        )
    }

    /**
     * A null value needs nullSafe. Otherwise every property is written under its JSON name, and
     * null optional values go to the writer, which writes null or drops the pair depending on its
     * serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: APIParutionCatalogElisa?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("hash")
        stringAdapter.toJson(writer, value_.id)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("titleUUID")
        nullableStringAdapter.toJson(writer, value_.titleUUID)
        writer.name("cover")
        nullableStringAdapter.toJson(writer, value_.cover)
        writer.name("numParution")
        intAdapter.toJson(writer, value_.numParution)
        writer.name("dateParution")
        localDateAdapter.toJson(writer, value_.dateParution)
        writer.name("nbPages")
        intAdapter.toJson(writer, value_.nbPages)
        writer.name("availableForSale")
        booleanAdapter.toJson(writer, value_.availableForSale)
        writer.name("productId")
        nullableStringAdapter.toJson(writer, value_.storeProductId)
        writer.name("siblings")
        nullableListOfAPISiblingAdapter.toJson(writer, value_.siblings)
        writer.endObject()
    }
}
