/*
 * Reads and writes the full description of one issue: twenty keys, two of which, "productId" and
 * "pageFormatAvailable", fall back to constructor defaults when absent. fromJson fills nullable
 * locals and records in mask0 which of those two keys were seen. Once the object closes, it calls
 * the plain constructor if both were present. Otherwise it calls the defaults constructor through
 * reflection, passing mask0 so that only the missing ones are filled. Required keys are checked
 * the same way in both paths, and the reflective constructor is looked up once and kept in
 * constructorRef. toJson writes all twenty keys under their JSON names.
 */
package com.telsanex.bliss.network.model

import unnamed.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.time.LocalDate

/**
 * storeProductId and availableFormat take their defaults only when their keys are absent.
 */
class APIParutionElisaJsonAdapter(
    moshi: Moshi
) : JsonAdapter<APIParutionElisa>() {
    /**
     * The indices returned by selectName follow this order, and the numbered branches in fromJson
     * rely on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "hash", "cover", "title", "titleUUID", "brand", "theme", "numParution", "productId",
        "pageFormatAvailable", "periodicity", "dateParution", "nbPages", "ratio",
        "authProvider", "availableForSale", "lastUpload", "toc", "zip", "assets", "metadata"
    )

    /**
     * Serves the required strings id, title and lastUpload.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * Shared by every optional string: cover, titleUUID, brand, theme, storeProductId, periodicity
     * and authProvider.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "cover")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "numParution")

    /**
     * Fed from the "pageFormatAvailable" key into availableFormat.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "availableFormat"
        )

    private val localDateAdapter: JsonAdapter<LocalDate> =
        moshi.adapter(LocalDate::class.java, emptySet(), "dateParution")

    /**
     * Looked up with the boxed Float type because ratio is nullable, unlike the primitive int and
     * boolean lookups.
     */
    private val nullableFloatAdapter: JsonAdapter<Float?> =
        moshi.adapter(Float::class.javaObjectType, emptySet(), "ratio")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "availableForSale")

    private val nullableListOfAPIPageInfoAdapter: JsonAdapter<List<APIPageInfo>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, APIPageInfo::class.java), emptySet(), "toc"
        )

    private val nullableListOfPdfAPIPageAdapter: JsonAdapter<List<PdfAPIPage>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, PdfAPIPage::class.java), emptySet(), "zip"
        )

    private val nullableAPIAssetsAdapter: JsonAdapter<APIAssets?> =
        moshi.adapter(APIAssets::class.java, emptySet(), "assets")

    private val nullableAPIMetadataAdapter: JsonAdapter<APIMetadata?> =
        moshi.adapter(APIMetadata::class.java, emptySet(), "metadata")

    @Volatile
    private var constructorRef: Constructor<APIParutionElisa>? = null

    override fun toString(): String = "GeneratedJsonAdapter(APIParutionElisa)"

    override fun fromJson(reader: JsonReader): APIParutionElisa {
        var id: String? = null
        var cover: String? = null
        var title: String? = null
        var titleUUID: String? = null
        var brand: String? = null
        var theme: String? = null
        var numParution: Int? = null
        var storeProductId: String? = null
        var availableFormat: List<String>? = null
        var periodicity: String? = null
        var dateParution: LocalDate? = null
        var nbPages: Int? = null
        var ratio: Float? = null
        var authProvider: String? = null
        var availableForSale: Boolean? = null
        var lastUpload: String? = null
        var toc: List<APIPageInfo>? = null
        var zip: List<PdfAPIPage>? = null
        var assets: APIAssets? = null
        var metadata: APIMetadata? = null
        // A set bit i asks constructor parameter i to take its default value.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "hash", reader)
                1 -> cover = nullableStringAdapter.fromJson(reader)
                2 -> title = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("title", "title", reader)
                3 -> titleUUID = nullableStringAdapter.fromJson(reader)
                4 -> brand = nullableStringAdapter.fromJson(reader)
                5 -> theme = nullableStringAdapter.fromJson(reader)
                6 -> numParution = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("numParution", "numParution", reader)
                7 -> {
                    storeProductId = nullableStringAdapter.fromJson(reader)
                    // storeProductId is constructor parameter 7, so this clears bit 7 (0x80). The
                    // bit is cleared even when the value is JSON null, so an explicit null gives
                    // null, not the default. A repeated key clears the same bit again.
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    availableFormat = nullableListOfStringAdapter.fromJson(reader)
                    // availableFormat is parameter 8, so this clears bit 8 (0x100). Example: a
                    // payload with only "productId" leaves mask0 at 0xFFFFFF7F, which differs from
                    // not 0x180 (0xFFFFFE7F). The reflective path therefore runs, and only
                    // availableFormat takes its default.
                    mask0 = mask0 and 0x100.inv()
                }
                9 -> periodicity = nullableStringAdapter.fromJson(reader)
                10 -> dateParution = localDateAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("dateParution", "dateParution", reader)
                11 -> nbPages = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("nbPages", "nbPages", reader)
                12 -> ratio = nullableFloatAdapter.fromJson(reader)
                13 -> authProvider = nullableStringAdapter.fromJson(reader)
                14 -> availableForSale = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("availableForSale", "availableForSale", reader)
                // lastUpload is a required string, so a null "lastUpload" fails here even though
                // most other keys tolerate null.
                15 -> lastUpload = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("lastUpload", "lastUpload", reader)
                16 -> toc = nullableListOfAPIPageInfoAdapter.fromJson(reader)
                17 -> zip = nullableListOfPdfAPIPageAdapter.fromJson(reader)
                18 -> assets = nullableAPIAssetsAdapter.fromJson(reader)
                19 -> metadata = nullableAPIMetadataAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // When every key with a default was present, the plain constructor is called.
        if (mask0 == 0x180.inv()) {
            // Only bits 7 and 8 ever change, so mask0 has just four possible values; this is the
            // case where both keys appeared and no reflection is needed.
            return APIParutionElisa(
                id = id ?: throw Util.missingProperty("id", "hash", reader),
                cover = cover,
                title = title ?: throw Util.missingProperty("title", "title", reader),
                titleUUID = titleUUID,
                brand = brand,
                theme = theme,
                numParution = numParution
                    ?: throw Util.missingProperty("numParution", "numParution", reader),
                storeProductId = storeProductId,
                availableFormat = availableFormat,
                periodicity = periodicity,
                dateParution = dateParution
                    ?: throw Util.missingProperty("dateParution", "dateParution", reader),
                nbPages = nbPages ?: throw Util.missingProperty("nbPages", "nbPages", reader),
                ratio = ratio,
                authProvider = authProvider,
                availableForSale = availableForSale
                    ?: throw Util.missingProperty("availableForSale", "availableForSale", reader),
                lastUpload = lastUpload
                    ?: throw Util.missingProperty("lastUpload", "lastUpload", reader),
                toc = toc,
                zip = zip,
                assets = assets,
                metadata = metadata
            )
        }
        // Reflectively invoke the synthetic defaults constructor
        val localConstructor: Constructor<APIParutionElisa> = this.constructorRef
            ?: APIParutionElisa::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                String::class.java,
                List::class.java,
                String::class.java,
                LocalDate::class.java,
                Int::class.javaPrimitiveType,
                Float::class.javaObjectType,
                String::class.java,
                Boolean::class.javaPrimitiveType,
                String::class.java,
                List::class.java,
                List::class.java,
                APIAssets::class.java,
                APIMetadata::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Arguments follow the declared parameter order, then mask0 and a null marker. The type
        // list in the lookup above must match that constructor exactly, or getDeclaredConstructor
        // throws NoSuchMethodException. A missing required key still throws missingProperty before
        // the call, and an exception thrown inside the constructor arrives wrapped in
        // InvocationTargetException.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "hash", reader),
            cover,
            title ?: throw Util.missingProperty("title", "title", reader),
            titleUUID,
            brand,
            theme,
            numParution ?: throw Util.missingProperty("numParution", "numParution", reader),
            storeProductId,
            availableFormat,
            periodicity,
            dateParution ?: throw Util.missingProperty("dateParution", "dateParution", reader),
            nbPages ?: throw Util.missingProperty("nbPages", "nbPages", reader),
            ratio,
            authProvider,
            availableForSale
                ?: throw Util.missingProperty("availableForSale", "availableForSale", reader),
            lastUpload ?: throw Util.missingProperty("lastUpload", "lastUpload", reader),
            toc,
            zip,
            assets,
            metadata,
            mask0,
            /* DefaultConstructorMarker */ null
        )
    }

    /**
     * Both defaulted keys are always written. When serializeNulls is off, a null storeProductId or
     * availableFormat is dropped, so reading that output back gives the default instead of null.
     */
    override fun toJson(writer: JsonWriter, value_: APIParutionElisa?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("hash")
        stringAdapter.toJson(writer, value_.id)
        writer.name("cover")
        nullableStringAdapter.toJson(writer, value_.cover)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("titleUUID")
        nullableStringAdapter.toJson(writer, value_.titleUUID)
        writer.name("brand")
        nullableStringAdapter.toJson(writer, value_.brand)
        writer.name("theme")
        nullableStringAdapter.toJson(writer, value_.theme)
        writer.name("numParution")
        intAdapter.toJson(writer, value_.numParution)
        writer.name("productId")
        nullableStringAdapter.toJson(writer, value_.storeProductId)
        writer.name("pageFormatAvailable")
        // The property availableFormat goes out as "pageFormatAvailable", the key fromJson reads
        // for it.
        nullableListOfStringAdapter.toJson(writer, value_.availableFormat)
        writer.name("periodicity")
        nullableStringAdapter.toJson(writer, value_.periodicity)
        writer.name("dateParution")
        localDateAdapter.toJson(writer, value_.dateParution)
        writer.name("nbPages")
        intAdapter.toJson(writer, value_.nbPages)
        writer.name("ratio")
        nullableFloatAdapter.toJson(writer, value_.ratio)
        writer.name("authProvider")
        nullableStringAdapter.toJson(writer, value_.authProvider)
        writer.name("availableForSale")
        booleanAdapter.toJson(writer, value_.availableForSale)
        writer.name("lastUpload")
        stringAdapter.toJson(writer, value_.lastUpload)
        writer.name("toc")
        nullableListOfAPIPageInfoAdapter.toJson(writer, value_.toc)
        writer.name("zip")
        nullableListOfPdfAPIPageAdapter.toJson(writer, value_.zip)
        writer.name("assets")
        nullableAPIAssetsAdapter.toJson(writer, value_.assets)
        writer.name("metadata")
        nullableAPIMetadataAdapter.toJson(writer, value_.metadata)
        writer.endObject()
    }
}
