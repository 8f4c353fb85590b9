/*
 * Converts APILastIssue to and from JSON with Moshi. fromJson reads the seventeen known keys into
 * locals, rejecting nulls on required fields as they arrive, and builds the object once the
 * closing brace is consumed. If hasToc was present, it uses the plain constructor. Otherwise it
 * uses the synthetic defaults constructor, found by reflection and cached in constructorRef. mask0
 * carries that choice from the reading loop to construction. toJson writes every field under the
 * same JSON names fromJson reads.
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
 * hasToc takes its default only when its key is absent; "dateParution" and "regions" fill dateIssue
 * and regionIds.
 */
class APILastIssueJsonAdapter(
    moshi: Moshi
) : JsonAdapter<APILastIssue>() {
    /**
     * The indices returned by selectName follow this order, and the numbered branches in fromJson
     * rely on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "cover", "title", "titleUUID", "numParution", "dateParution", "nbPages", "ratio",
        "availableForSale", "lastUpload", "brand", "theme", "hasToc", "metadata",
        "periodicity", "siblings", "regions"
    )

    /**
     * One adapter serves all six required string fields: id, cover, title, titleUUID, lastUpload
     * and brand.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * Shared by numParution and nbPages.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "numParution")

    /**
     * Moshi has no built-in adapter for LocalDate, so this one comes from the Moshi instance's own
     * registrations, and its format decides how dateParution must look.
     */
    private val localDateAdapter: JsonAdapter<LocalDate> =
        moshi.adapter(LocalDate::class.java, emptySet(), "dateIssue")

    /**
     * Uses the boxed Float type so that ratio can be null.
     */
    private val nullableFloatAdapter: JsonAdapter<Float?> =
        moshi.adapter(Float::class.javaObjectType, emptySet(), "ratio")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "availableForSale")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "theme")

    /**
     * Uses the boxed Boolean so that an explicit null hasToc can be stored and passed on; whether
     * the key was present is tracked separately in mask0.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "hasToc")

    private val nullableAPIMetadataAdapter: JsonAdapter<APIMetadata?> =
        moshi.adapter(APIMetadata::class.java, emptySet(), "metadata")

    private val nullableListOfAPISiblingAdapter: JsonAdapter<List<APISibling>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, APISibling::class.java),
            emptySet(), "siblings"
        )

    /**
     * Reads the JSON key regions, whose value ends up in regionIds.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "regionIds"
        )

    @Volatile
    private var constructorRef: Constructor<APILastIssue>? = null

    override fun toString(): String = "GeneratedJsonAdapter(APILastIssue)"

    override fun fromJson(reader: JsonReader): APILastIssue {
        // Every local starts at null, so after the loop a null means the key was absent or held a
        // null that the field allows.
        var id: String? = null
        var cover: String? = null
        var title: String? = null
        var titleUUID: String? = null
        var numParution: Int? = null
        var dateIssue: LocalDate? = null
        var nbPages: Int? = null
        var ratio: Float? = null
        var availableForSale: Boolean? = null
        var lastUpload: String? = null
        var brand: String? = null
        var theme: String? = null
        var hasToc: Boolean? = null
        var metadata: APIMetadata? = null
        var periodicity: String? = null
        var siblings: List<APISibling>? = null
        var regionIds: List<String>? = null
        // A set bit i asks constructor parameter i to take its default value.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A required string that arrives as an explicit null fails here with
                // unexpectedNull, before the rest of the object is read.
                0 -> id = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> cover = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("cover", "cover", reader)
                2 -> title = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("title", "title", reader)
                3 -> titleUUID = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("titleUUID", "titleUUID", reader)
                4 -> numParution = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("numParution", "numParution", reader)
                // dateParution is the JSON key for dateIssue, which is why both names are given to
                // the error helpers.
                5 -> dateIssue = localDateAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("dateIssue", "dateParution", reader)
                6 -> nbPages = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("nbPages", "nbPages", reader)
                // ratio, theme, metadata, periodicity, siblings and regions accept null and stay
                // null when absent; none of them touches mask0.
                7 -> ratio = nullableFloatAdapter.fromJson(reader)
                8 -> availableForSale = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("availableForSale", "availableForSale", reader)
                9 -> lastUpload = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("lastUpload", "lastUpload", reader)
                10 -> brand = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("brand", "brand", reader)
                11 -> theme = nullableStringAdapter.fromJson(reader)
                12 -> {
                    hasToc = nullableBooleanAdapter.fromJson(reader)
                    // Clearing bit 12 (0x1000, hasToc's position among the constructor parameters)
                    // records that the key was present even if its value is null. For example,
                    // "hasToc":null leaves mask0 at 0x1000.inv() with hasToc null, so the plain
                    // constructor is used and null overrides the default.
                    mask0 = mask0 and 0x1000.inv()
                }
                13 -> metadata = nullableAPIMetadataAdapter.fromJson(reader)
                14 -> periodicity = nullableStringAdapter.fromJson(reader)
                15 -> siblings = nullableListOfAPISiblingAdapter.fromJson(reader)
                16 -> regionIds = nullableListOfStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Keys may come in any order; all missing-field checks and the choice of constructor wait
        // until the whole object is consumed.
        reader.endObject()
        // When every key with a default was present, the plain constructor is called.
        if (mask0 == 0x1000.inv()) {
            // Here the required fields are checked in parameter order, so when several are
            // missing, the first one in that order is reported.
            return APILastIssue(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                cover = cover ?: throw Util.missingProperty("cover", "cover", reader),
                title = title ?: throw Util.missingProperty("title", "title", reader),
                titleUUID = titleUUID
                    ?: throw Util.missingProperty("titleUUID", "titleUUID", reader),
                numParution = numParution
                    ?: throw Util.missingProperty("numParution", "numParution", reader),
                dateIssue = dateIssue
                    ?: throw Util.missingProperty("dateIssue", "dateParution", reader),
                nbPages = nbPages ?: throw Util.missingProperty("nbPages", "nbPages", reader),
                ratio = ratio,
                availableForSale = availableForSale
                    ?: throw Util.missingProperty("availableForSale", "availableForSale", reader),
                lastUpload = lastUpload
                    ?: throw Util.missingProperty("lastUpload", "lastUpload", reader),
                brand = brand ?: throw Util.missingProperty("brand", "brand", reader),
                theme = theme,
                hasToc = hasToc,
                metadata = metadata,
                periodicity = periodicity,
                siblings = siblings,
                regionIds = regionIds
            )
        }
        // Reflectively invoke the synthetic defaults constructor
        val localConstructor: Constructor<APILastIssue> = this.constructorRef
            ?: APILastIssue::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                LocalDate::class.java,
                Int::class.javaPrimitiveType,
                Float::class.javaObjectType,
                Boolean::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                String::class.java,
                Boolean::class.javaObjectType,
                APIMetadata::class.java,
                String::class.java,
                List::class.java,
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // The arguments mirror the synthetic constructor: the seventeen values, then mask0, then a
        // null marker. With hasToc absent, mask0 is still -1, so hasToc takes its declared default
        // instead of the null passed in its place. Absent required fields still throw
        // missingProperty before the call.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            cover ?: throw Util.missingProperty("cover", "cover", reader),
            title ?: throw Util.missingProperty("title", "title", reader),
            titleUUID ?: throw Util.missingProperty("titleUUID", "titleUUID", reader),
            numParution ?: throw Util.missingProperty("numParution", "numParution", reader),
            dateIssue ?: throw Util.missingProperty("dateIssue", "dateParution", reader),
            nbPages ?: throw Util.missingProperty("nbPages", "nbPages", reader),
            ratio,
            availableForSale
                ?: throw Util.missingProperty("availableForSale", "availableForSale", reader),
            lastUpload ?: throw Util.missingProperty("lastUpload", "lastUpload", reader),
            brand ?: throw Util.missingProperty("brand", "brand", reader),
            theme,
            hasToc,
            metadata,
            periodicity,
            siblings,
            regionIds,
            mask0,
            /* DefaultConstructorMarker */ null
        )
    }

    /**
     * Null fields go through their nullable adapters; whether their keys then appear in the output
     * depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: APILastIssue?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("cover")
        stringAdapter.toJson(writer, value_.cover)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("titleUUID")
        stringAdapter.toJson(writer, value_.titleUUID)
        writer.name("numParution")
        intAdapter.toJson(writer, value_.numParution)
        // dateIssue is written under dateParution, the same key fromJson reads it from.
        writer.name("dateParution")
        localDateAdapter.toJson(writer, value_.dateIssue)
        writer.name("nbPages")
        intAdapter.toJson(writer, value_.nbPages)
        writer.name("ratio")
        nullableFloatAdapter.toJson(writer, value_.ratio)
        writer.name("availableForSale")
        booleanAdapter.toJson(writer, value_.availableForSale)
        writer.name("lastUpload")
        stringAdapter.toJson(writer, value_.lastUpload)
        writer.name("brand")
        stringAdapter.toJson(writer, value_.brand)
        writer.name("theme")
        nullableStringAdapter.toJson(writer, value_.theme)
        writer.name("hasToc")
        // If the writer keeps nulls, a null hasToc reads back as null; if the writer drops them,
        // the key is absent and fromJson applies the default instead.
        nullableBooleanAdapter.toJson(writer, value_.hasToc)
        writer.name("metadata")
        nullableAPIMetadataAdapter.toJson(writer, value_.metadata)
        writer.name("periodicity")
        nullableStringAdapter.toJson(writer, value_.periodicity)
        writer.name("siblings")
        nullableListOfAPISiblingAdapter.toJson(writer, value_.siblings)
        // regionIds is written under regions, matching the read side.
        writer.name("regions")
        nullableListOfStringAdapter.toJson(writer, value_.regionIds)
        writer.endObject()
    }
}
