/*
 * Converts Magazine objects to and from JSON with Moshi. It uses one delegate adapter per property
 * type, each obtained once from the Moshi instance at construction. Reading walks the object's
 * keys, matches each against a fixed name table and stores the value in a local, then builds the
 * Magazine after the closing brace. Three trailing parameters (authProvider, siblings, regionIds)
 * may be absent: a bit mask records which were read, and when any is missing the Kotlin defaults
 * constructor is found by reflection, cached and invoked with that mask. Writing emits every
 * property under the same JSON names, in the same order.
 */
package com.telsanex.data.model.magazine

import unnamed.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.time.LocalDate

/**
 * All delegate adapters are looked up here, so a Moshi instance that cannot supply one of these
 * types, such as LocalDate, fails when this adapter is constructed rather than on the first read.
 */
class MagazineJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Magazine>() {
    /**
     * A name's position in this table is the index that selectName returns, so the when branches
     * in fromJson depend on this order. Inserting a name shifts every later index, including 25 to
     * 27, which also pick the mask bits.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "brandId", "brandName", "categoryId",
            "categoryName", "titleId", "title", "number", "pages", "cover", "availableForSale", "releaseDate",
            "formatRatio", "hasToc", "isFree", "availableFormat", "bookmarked", "state", "synced", "wantedOffline",
            "lastSeenPage", "userLastSeenPage", "lastAccess", "storeProductId", "periodicity", "authProvider",
            "siblings", "regionIds")

    /**
     * Shared by every non-null String property; the trailing name argument only labels lookup
     * errors with the first property that uses this adapter.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * Used for the optional String properties, whose JSON nulls are stored as they are instead of
     * being rejected.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "brandId")

    /**
     * Int::class.java is the primitive int type, matching the non-null number, pages and state
     * properties that share this adapter.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "number")

    /**
     * javaObjectType asks for the boxed Boolean, so availableForSale can carry null.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "availableForSale")

    private val nullableLocalDateAdapter: JsonAdapter<LocalDate?> = moshi.adapter(LocalDate::class.java, emptySet(), "releaseDate")

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(), "formatRatio")

    /**
     * Shared by hasToc, isFree, bookmarked, synced and wantedOffline; fromJson rejects a null read
     * through it.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "hasToc")

    /**
     * Types.newParameterizedType builds the List<String> type at runtime, because List::class.java
     * alone carries no element type.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java,
            String::class.java), emptySet(), "availableFormat")

    /**
     * Boxed Int, so lastSeenPage and userLastSeenPage can hold null, unlike the properties on
     * intAdapter.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "lastSeenPage")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "lastAccess")

    /**
     * The element type is Magazine, so each sibling is decoded as a full Magazine by Moshi's
     * adapter for that type, including its own nested siblings.
     */
    private val listOfSiblingAdapter: JsonAdapter<List<Magazine>> = moshi.adapter(Types.newParameterizedType(List::class.java,
            Magazine::class.java), emptySet(), "siblings")

    /**
     * Requests the same List<String> type as listOfStringAdapter. Nullability is enforced only in
     * fromJson, where regionIds accepts null and availableFormat throws.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
            String::class.java), emptySet(), "regionIds")

    @Volatile
    private var constructorRef: Constructor<Magazine>? = null

    /**
     * The capacity fits the fixed text exactly: "GeneratedJsonAdapter(" is 21 characters, plus 8
     * for the type name and 1 for the parenthesis, making 30.
     */
    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("Magazine").append(')')
    }

    /**
     * A JSON null in a non-null property throws as soon as it is read. A missing required property
     * throws only after the whole object has been consumed. When a key appears twice, the later
     * value overwrites the earlier one.
     */
    override fun fromJson(reader: JsonReader): Magazine {
        // Cleared bits mark the defaulted parameters (authProvider, siblings, regionIds) that were present
        var mask0 = -1
        // Every property starts as null, so after the loop a null means the key never appeared or,
        // for optional properties, held JSON null.
        var id: String? = null
        var brandId: String? = null
        var brandName: String? = null
        var categoryId: String? = null
        var categoryName: String? = null
        var titleId: String? = null
        var title: String? = null
        var number: Int? = null
        var pages: Int? = null
        var cover: String? = null
        var availableForSale: Boolean? = null
        var releaseDate: LocalDate? = null
        var formatRatio: Float? = null
        var hasToc: Boolean? = null
        var isFree: Boolean? = null
        var availableFormat: List<String>? = null
        var bookmarked: Boolean? = null
        var state: Int? = null
        var synced: Boolean? = null
        var wantedOffline: Boolean? = null
        var lastSeenPage: Int? = null
        var userLastSeenPage: Int? = null
        var lastAccess: Long? = null
        var storeProductId: String? = null
        var periodicity: String? = null
        var authProvider: String? = null
        var siblings: List<Magazine>? = null
        var regionIds: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for a name that is not in the
            // table.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their whole value, nested objects
                    // included, so extra fields do not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null here throws immediately rather than leaving id unset, which would
                // later be reported as a missing property instead.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> brandId = nullableStringAdapter.fromJson(reader)
                2 -> brandName = nullableStringAdapter.fromJson(reader)
                3 -> categoryId = nullableStringAdapter.fromJson(reader)
                4 -> categoryName = nullableStringAdapter.fromJson(reader)
                5 -> titleId = nullableStringAdapter.fromJson(reader)
                6 -> title = nullableStringAdapter.fromJson(reader)
                7 -> number = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("number", "number", reader)
                8 -> pages = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pages", "pages", reader)
                9 -> cover = nullableStringAdapter.fromJson(reader)
                10 -> availableForSale = nullableBooleanAdapter.fromJson(reader)
                11 -> releaseDate = nullableLocalDateAdapter.fromJson(reader)
                12 -> formatRatio = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("formatRatio", "formatRatio",
                    reader)
                13 -> hasToc = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasToc", "hasToc", reader)
                14 -> isFree = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isFree", "isFree", reader)
                15 -> availableFormat = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("availableFormat",
                    "availableFormat", reader)
                16 -> bookmarked = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bookmarked", "bookmarked",
                    reader)
                17 -> state = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("state", "state", reader)
                18 -> synced = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("synced", "synced", reader)
                19 -> wantedOffline = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("wantedOffline",
                    "wantedOffline", reader)
                20 -> lastSeenPage = nullableIntAdapter.fromJson(reader)
                21 -> userLastSeenPage = nullableIntAdapter.fromJson(reader)
                22 -> lastAccess = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lastAccess", "lastAccess",
                    reader)
                23 -> storeProductId = nullableStringAdapter.fromJson(reader)
                24 -> periodicity = nullableStringAdapter.fromJson(reader)
                25 -> {
                    authProvider = nullableStringAdapter.fromJson(reader)
                    // Clears bit 25, matching authProvider's parameter position. This happens even
                    // when the value read is null, so an explicit null overrides the default.
                    mask0 = mask0 and 0xfdffffff.toInt()
                }
                26 -> {
                    siblings = listOfSiblingAdapter.fromJson(reader) ?: throw Util.unexpectedNull("siblings", "siblings",
                        reader)
                    // Clears bit 26. For example, if siblings is the only one of the three keys
                    // present, mask0 ends as 0xfbffffff; bits 25 and 27 stay set, so authProvider
                    // and regionIds get their declared defaults.
                    mask0 = mask0 and 0xfbffffff.toInt()
                }
                27 -> {
                    regionIds = nullableListOfStringAdapter.fromJson(reader)
                    // Clears bit 27. Once all three keys have been read, mask0 equals 0xf1ffffff,
                    // the value tested after the loop.
                    mask0 = mask0 and 0xf7ffffff.toInt()
                }
            }
        }
        // Construction happens only after the closing brace is consumed, so the reader has moved
        // past this object even when building then throws.
        reader.endObject()
        // The low 25 bits are never cleared, so equality holds only when bits 25, 26 and 27 are
        // all clear. Any other value sends construction through the reflective path.
        if (mask0 == 0xf1ffffff.toInt()) {
            // All defaulted parameters were read, so the primary constructor can be used
            return Magazine(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                brandId = brandId,
                brandName = brandName,
                categoryId = categoryId,
                categoryName = categoryName,
                titleId = titleId,
                title = title,
                number = number ?: throw Util.missingProperty("number", "number", reader),
                pages = pages ?: throw Util.missingProperty("pages", "pages", reader),
                cover = cover,
                availableForSale = availableForSale,
                releaseDate = releaseDate,
                formatRatio = formatRatio ?: throw Util.missingProperty("formatRatio", "formatRatio", reader),
                hasToc = hasToc ?: throw Util.missingProperty("hasToc", "hasToc", reader),
                isFree = isFree ?: throw Util.missingProperty("isFree", "isFree", reader),
                availableFormat = availableFormat ?: throw Util.missingProperty("availableFormat", "availableFormat", reader),
                bookmarked = bookmarked ?: throw Util.missingProperty("bookmarked", "bookmarked", reader),
                state = state ?: throw Util.missingProperty("state", "state", reader),
                synced = synced ?: throw Util.missingProperty("synced", "synced", reader),
                wantedOffline = wantedOffline ?: throw Util.missingProperty("wantedOffline", "wantedOffline", reader),
                lastSeenPage = lastSeenPage,
                userLastSeenPage = userLastSeenPage,
                lastAccess = lastAccess ?: throw Util.missingProperty("lastAccess", "lastAccess", reader),
                storeProductId = storeProductId,
                periodicity = periodicity,
                authProvider = authProvider,
                siblings = siblings as List<Magazine>,
                regionIds = regionIds
            )
        } else {
            // Some defaulted parameters are absent: use the synthetic defaults constructor with the mask
            val localConstructor: Constructor<Magazine> = this.constructorRef
                ?: Magazine::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    String::class.java, Boolean::class.javaObjectType, LocalDate::class.java,
                    Float::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType, List::class.java, Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType, Int::class.javaObjectType, Int::class.javaObjectType,
                    Long::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java,
                    List::class.java, List::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Arguments must follow the constructor signature above exactly: 28 property values,
            // then the mask as the int, then null for the marker parameter. Required values are
            // checked again here, so a missing id throws before any default applies. An absent
            // siblings is passed as null, but bit 26 stays set, so its default replaces it. An
            // exception thrown by the constructor reaches the caller wrapped in
            // InvocationTargetException.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                brandId,
                brandName,
                categoryId,
                categoryName,
                titleId,
                title,
                number ?: throw Util.missingProperty("number", "number", reader),
                pages ?: throw Util.missingProperty("pages", "pages", reader),
                cover,
                availableForSale,
                releaseDate,
                formatRatio ?: throw Util.missingProperty("formatRatio", "formatRatio", reader),
                hasToc ?: throw Util.missingProperty("hasToc", "hasToc", reader),
                isFree ?: throw Util.missingProperty("isFree", "isFree", reader),
                availableFormat ?: throw Util.missingProperty("availableFormat", "availableFormat", reader),
                bookmarked ?: throw Util.missingProperty("bookmarked", "bookmarked", reader),
                state ?: throw Util.missingProperty("state", "state", reader),
                synced ?: throw Util.missingProperty("synced", "synced", reader),
                wantedOffline ?: throw Util.missingProperty("wantedOffline", "wantedOffline", reader),
                lastSeenPage,
                userLastSeenPage,
                lastAccess ?: throw Util.missingProperty("lastAccess", "lastAccess", reader),
                storeProductId,
                periodicity,
                authProvider,
                siblings,
                regionIds,
                mask0,
                null
            )
        }
    }

    /**
     * Refuses null instead of writing JSON null; the message points callers to nullSafe(), which
     * wraps this adapter to handle null values.
     */
    override fun toJson(writer: JsonWriter, `value`: Magazine?) {
        if (`value` == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as the options table, one per property, including the
        // three that fromJson treats as optional.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, `value`.id)
        writer.name("brandId")
        nullableStringAdapter.toJson(writer, `value`.brandId)
        writer.name("brandName")
        nullableStringAdapter.toJson(writer, `value`.brandName)
        writer.name("categoryId")
        nullableStringAdapter.toJson(writer, `value`.categoryId)
        writer.name("categoryName")
        nullableStringAdapter.toJson(writer, `value`.categoryName)
        writer.name("titleId")
        nullableStringAdapter.toJson(writer, `value`.titleId)
        writer.name("title")
        nullableStringAdapter.toJson(writer, `value`.title)
        writer.name("number")
        intAdapter.toJson(writer, `value`.number)
        writer.name("pages")
        intAdapter.toJson(writer, `value`.pages)
        writer.name("cover")
        nullableStringAdapter.toJson(writer, `value`.cover)
        writer.name("availableForSale")
        nullableBooleanAdapter.toJson(writer, `value`.availableForSale)
        writer.name("releaseDate")
        nullableLocalDateAdapter.toJson(writer, `value`.releaseDate)
        writer.name("formatRatio")
        floatAdapter.toJson(writer, `value`.formatRatio)
        writer.name("hasToc")
        booleanAdapter.toJson(writer, `value`.hasToc)
        writer.name("isFree")
        booleanAdapter.toJson(writer, `value`.isFree)
        writer.name("availableFormat")
        listOfStringAdapter.toJson(writer, `value`.availableFormat)
        writer.name("bookmarked")
        // The constructor parameter and JSON key are bookmarked, but the property read here is
        // isBookmarked, so a rename on either side must keep this line and fromJson in step.
        booleanAdapter.toJson(writer, `value`.isBookmarked)
        writer.name("state")
        intAdapter.toJson(writer, `value`.state)
        writer.name("synced")
        booleanAdapter.toJson(writer, `value`.synced)
        writer.name("wantedOffline")
        booleanAdapter.toJson(writer, `value`.wantedOffline)
        writer.name("lastSeenPage")
        // lastSeenPage may be null; the nullable adapter passes that to the writer instead of
        // failing.
        nullableIntAdapter.toJson(writer, `value`.lastSeenPage)
        writer.name("userLastSeenPage")
        nullableIntAdapter.toJson(writer, `value`.userLastSeenPage)
        writer.name("lastAccess")
        longAdapter.toJson(writer, `value`.lastAccess)
        writer.name("storeProductId")
        nullableStringAdapter.toJson(writer, `value`.storeProductId)
        writer.name("periodicity")
        nullableStringAdapter.toJson(writer, `value`.periodicity)
        writer.name("authProvider")
        // authProvider is written even though it has a default, so reading the output back takes
        // that key's bit out of the mask.
        nullableStringAdapter.toJson(writer, `value`.authProvider)
        writer.name("siblings")
        // Each sibling is written by whatever adapter Moshi supplied for its type.
        listOfSiblingAdapter.toJson(writer, `value`.siblings)
        // regionIds may be null and goes through the nullable list adapter, unlike
        // availableFormat, which is written through the non-null one.
        writer.name("regionIds")
        nullableListOfStringAdapter.toJson(writer, `value`.regionIds)
        // Closes the object opened by beginObject above; without it the writer's nesting would
        // stay open for the caller.
        writer.endObject()
    }
}
