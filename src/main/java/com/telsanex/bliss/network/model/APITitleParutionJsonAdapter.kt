/*
 * Converts APITitleParution to and from JSON with Moshi, finding keys by index instead of by
 * reflection. fromJson matches each key against options, hands its value to the adapter for that
 * property's type, and keeps the results in local nullable variables; once the object closes,
 * required properties are checked and the object is built. A bit mask records whether siblings was
 * present, which decides between the plain constructor and a reflective call to Kotlin's defaults
 * constructor, whose lookup is cached in constructorRef. toJson writes the fifteen keys back under
 * the same names the options list reads.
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
 * The Moshi instance supplies every delegate adapter once, at construction; after that the only
 * mutable state is the cached constructor, so one adapter instance can serve many reads and
 * writes.
 */
class APITitleParutionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<APITitleParution>() {

    /**
     * The order here fixes the index that selectName returns, so each when branch in fromJson must
     * keep the same position as its key. Moving or inserting a name without renumbering the
     * branches sends values into the wrong property. productId is the JSON key that is read into
     * storeProductId.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "hash", "cover", "numParution", "numParutionInt", "dateParution", "availableForSale",
        "nbPages", "ratio", "lastUpload", "theme", "brand", "metadata", "productId",
        "periodicity", "siblings"
    )

    /**
     * Shared by hash, cover and lastUpload, just as intAdapter serves numParution, numParutionInt
     * and nbPages; the last argument names only the first property of that type.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "hash"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java, emptySet(), "numParution"
    )

    private val localDateAdapter: JsonAdapter<LocalDate> = moshi.adapter(
        LocalDate::class.java, emptySet(), "dateParution"
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java,
        emptySet(), "availableForSale"
    )

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(
        Float::class.java, emptySet(), "ratio"
    )

    /**
     * Uses the same String lookup as stringAdapter but is typed nullable, so a JSON null yields
     * null for theme, brand, storeProductId and periodicity instead of reaching a throw.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "theme"
    )

    private val nullableAPIMetadataAdapter: JsonAdapter<APIMetadata?> = moshi.adapter(
        APIMetadata::class.java, emptySet(), "metadata"
    )

    /**
     * Built from a parameterized List<APISibling> type, because List::class alone would lose the
     * element type that Moshi needs to choose the adapter for each element.
     */
    private val nullableListOfAPISiblingAdapter =
        moshi.adapter<List<APISibling>?>(
            Types.newParameterizedType(List::class.java, APISibling::class.java), emptySet(), "siblings"
        )

    @Volatile
    private var constructorRef: Constructor<APITitleParution>? = null

    /**
     * A missing required key or a required key holding null makes this throw. The whole object is
     * consumed before the missing-key checks run. If a key appears twice, the later value
     * overwrites the earlier one.
     */
    override fun fromJson(reader: JsonReader): APITitleParution {
        reader.beginObject()
        var hash: String? = null
        var cover: String? = null
        var numParution: Int? = null
        var numParutionInt: Int? = null
        var dateParution: LocalDate? = null
        var availableForSale: Boolean? = null
        var nbPages: Int? = null
        var ratio: Float? = null
        var lastUpload: String? = null
        var theme: String? = null
        var brand: String? = null
        var metadata: APIMetadata? = null
        var storeProductId: String? = null
        var periodicity: String? = null
        var siblings: List<APISibling>? = null
        // Starts with all bits set. Bit 14 (0x4000) stands for siblings, the fifteenth constructor
        // parameter and the only one with a default; a set bit tells the defaults constructor to
        // substitute that default.
        var mask = -1
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for a key that is not listed
            // there.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip.
                    reader.skipName()
                    // skipName consumes only the key; skipValue must follow, or the unknown value
                    // would be read as the next name.
                    reader.skipValue()
                }
                0 -> {
                    // A key that is present with a JSON null value fails here, rather than later
                    // as a missing property.
                    hash = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "hash", "hash",
                        reader
                    )
                }
                1 -> {
                    cover = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "cover", "cover",
                        reader
                    )
                }
                2 -> {
                    numParution =
                        intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "numParution",
                            "numParution", reader
                        )
                }
                3 -> {
                    numParutionInt =
                        intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "numParutionInt",
                            "numParutionInt", reader
                        )
                }
                4 -> {
                    dateParution = localDateAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("dateParution", "dateParution", reader)
                }
                5 -> {
                    availableForSale =
                        booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "availableForSale",
                            "availableForSale", reader
                        )
                }
                6 -> {
                    nbPages = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "nbPages", "nbPages", reader
                    )
                }
                7 -> {
                    ratio = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "ratio", "ratio",
                        reader
                    )
                }
                8 -> {
                    lastUpload =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "lastUpload",
                            "lastUpload", reader
                        )
                }
                9 -> {
                    // Optional: both a missing key and a JSON null leave theme null.
                    theme = nullableStringAdapter.fromJson(reader)
                }
                10 -> {
                    brand = nullableStringAdapter.fromJson(reader)
                }
                11 -> {
                    metadata = nullableAPIMetadataAdapter.fromJson(reader)
                }
                12 -> {
                    storeProductId = nullableStringAdapter.fromJson(reader)
                }
                13 -> {
                    periodicity = nullableStringAdapter.fromJson(reader)
                }
                14 -> {
                    siblings = nullableListOfAPISiblingAdapter.fromJson(reader)
                    // Cleared even when the JSON value is null, so an explicit null stays null,
                    // while an absent key later gets the default empty list. For example, -1 and
                    // 0x4000.inv() gives -16385, which is 0x4000.inv() itself.
                    mask = mask and 0x4000.inv()
                }
            }
        }
        reader.endObject()
        // True only when the siblings key was read. Every argument is then known, so no reflection
        // is needed.
        if (mask == 0x4000.inv()) {
            // All parameters with defaults are set, invoke the constructor directly
            return APITitleParution(
                hash = hash ?: throw Util.missingProperty("hash", "hash", reader),
                cover = cover ?: throw Util.missingProperty("cover", "cover", reader),
                numParution = numParution ?: throw Util.missingProperty(
                    "numParution",
                    "numParution", reader
                ),
                numParutionInt = numParutionInt ?: throw Util.missingProperty(
                    "numParutionInt",
                    "numParutionInt", reader
                ),
                dateParution = dateParution
                    ?: throw Util.missingProperty("dateParution", "dateParution", reader),
                availableForSale = availableForSale ?: throw Util.missingProperty(
                    "availableForSale",
                    "availableForSale", reader
                ),
                nbPages = nbPages ?: throw Util.missingProperty("nbPages", "nbPages", reader),
                ratio = ratio ?: throw Util.missingProperty("ratio", "ratio", reader),
                lastUpload = lastUpload ?: throw Util.missingProperty(
                    "lastUpload", "lastUpload",
                    reader
                ),
                theme = theme,
                brand = brand,
                metadata = metadata,
                storeProductId = storeProductId,
                periodicity = periodicity,
                siblings = siblings
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<APITitleParution> =
                this.constructorRef ?: APITitleParution::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    LocalDate::class.java,
                    Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Float::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    APIMetadata::class.java,
                    String::class.java,
                    String::class.java,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // Arguments follow the getDeclaredConstructor list above: the fifteen properties in
            // declaration order, then the mask, then null for the DefaultConstructorMarker.
            // Non-null Int, Boolean and Float are looked up as javaPrimitiveType because Kotlin
            // compiles them to primitives, and a null required value still throws before the call
            // is made. With bit 14 of mask set, siblings is replaced by emptyList().
            return localConstructor.newInstance(
                hash ?: throw Util.missingProperty("hash", "hash", reader),
                cover ?: throw Util.missingProperty("cover", "cover", reader),
                numParution ?: throw Util.missingProperty("numParution", "numParution", reader),
                numParutionInt ?: throw Util.missingProperty(
                    "numParutionInt", "numParutionInt",
                    reader
                ),
                dateParution ?: throw Util.missingProperty("dateParution", "dateParution", reader),
                availableForSale ?: throw Util.missingProperty(
                    "availableForSale", "availableForSale",
                    reader
                ),
                nbPages ?: throw Util.missingProperty("nbPages", "nbPages", reader),
                ratio ?: throw Util.missingProperty("ratio", "ratio", reader),
                lastUpload ?: throw Util.missingProperty("lastUpload", "lastUpload", reader),
                theme,
                brand,
                metadata,
                storeProductId,
                periodicity,
                siblings,
                mask,
                /* DefaultConstructorMarker */
                null
            )
        }
    }

    /**
     * Writes one JSON object with all fifteen keys in constructor order. A null value_ is refused,
     * so callers that may pass null need the nullSafe wrapper named in the message.
     */
    override fun toJson(writer: JsonWriter, value_: APITitleParution?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("hash")
        stringAdapter.toJson(writer, value_.hash)
        writer.name("cover")
        stringAdapter.toJson(writer, value_.cover)
        writer.name("numParution")
        intAdapter.toJson(writer, value_.numParution)
        writer.name("numParutionInt")
        intAdapter.toJson(writer, value_.numParutionInt)
        writer.name("dateParution")
        localDateAdapter.toJson(writer, value_.dateParution)
        writer.name("availableForSale")
        booleanAdapter.toJson(writer, value_.availableForSale)
        writer.name("nbPages")
        intAdapter.toJson(writer, value_.nbPages)
        writer.name("ratio")
        floatAdapter.toJson(writer, value_.ratio)
        writer.name("lastUpload")
        stringAdapter.toJson(writer, value_.lastUpload)
        writer.name("theme")
        nullableStringAdapter.toJson(writer, value_.theme)
        writer.name("brand")
        nullableStringAdapter.toJson(writer, value_.brand)
        writer.name("metadata")
        nullableAPIMetadataAdapter.toJson(writer, value_.metadata)
        // Written under productId, so the key matches the one fromJson reads into storeProductId.
        writer.name("productId")
        nullableStringAdapter.toJson(writer, value_.storeProductId)
        writer.name("periodicity")
        nullableStringAdapter.toJson(writer, value_.periodicity)
        writer.name("siblings")
        nullableListOfAPISiblingAdapter.toJson(writer, value_.siblings)
        writer.endObject()
    }

    /**
     * Labels the adapter whenever it is printed.
     */
    override fun toString(): String = "GeneratedJsonAdapter(APITitleParution)"
}
