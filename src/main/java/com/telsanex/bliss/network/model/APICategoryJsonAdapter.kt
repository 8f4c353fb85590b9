/*
 * Turns a JSON object into an APICategory and back, using one child adapter per value type taken
 * from the Moshi instance at construction. fromJson matches each key by its index in options,
 * holds the values in locals, then checks the required ones and builds the object, while toJson
 * writes the same nine keys in the same order. A bit mask records whether "isRegional" was read
 * and decides between calling the constructor directly and calling a reflective defaults
 * constructor, whose lookup is cached in a field shared across calls.
 */
package com.telsanex.bliss.network.model

import unnamed.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import kotlin.jvm.internal.DefaultConstructorMarker
import java.lang.reflect.Constructor

class APICategoryJsonAdapter(
    moshi: Moshi
) : JsonAdapter<APICategory>() {
    /**
     * The position of each key here is the index selectName returns in fromJson, so reordering
     * this list means renumbering the when branches to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
            "title", "subtitle", "description", "visible", "icon",
            "hexa", "brands", "isRegional")

    /**
     * Shared by every required text value (id, title, subtitle, description, hexa); a JSON null
     * read through it comes back as null, and fromJson turns that into an error.
     */
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "id")

    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "visible")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "icon")

    private val nullableListOfAPIItemAdapter: JsonAdapter<List<APIItem>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, APIItem::class.java),
                    emptySet(), "brandsIds")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isRegional")

    /**
     * Holds the reflective defaults constructor after its first lookup so later calls skip
     * getDeclaredConstructor; if two threads race, each looks it up and stores it.
     */
    @Volatile
    private var constructorRef: Constructor<APICategory>? = null

    override fun toString(): String = "GeneratedJsonAdapter(APICategory)"

    override fun fromJson(reader: JsonReader): APICategory {
        var id: String? = null
        var title: String? = null
        var subTitle: String? = null
        var description: String? = null
        var visible: Boolean? = null
        var icon: String? = null
        var colorHex: String? = null
        var brandsIds: List<APIItem>? = null
        var isRegional: Boolean? = null
        // Starts with every bit set; bit 8 stands for isRegional, the ninth constructor parameter,
        // and is cleared only when the "isRegional" key appears, even if its value is null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key present with a null value fails here through unexpectedNull, while an
                // absent key is caught after the loop by missingProperty.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)

                1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)

                2 -> subTitle = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subtitle", "subtitle",
                        reader)

                3 -> description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description",
                        "description", reader)

                4 -> {
                    visible = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("visible", "visible",
                            reader)
                }
                5 -> icon = nullableStringAdapter.fromJson(reader)
                6 -> colorHex = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("colorHex", "hexa", reader)

                7 -> brandsIds = nullableListOfAPIItemAdapter.fromJson(reader)
                8 -> {
                    isRegional = nullableBooleanAdapter.fromJson(reader)
                    // 0x100.inv() is 0xfffffeff, so clearing bit 8 from -1 gives exactly the value
                    // tested after the loop.
                    mask0 = mask0 and 0x100.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and its value must be skipped so the reader is positioned on
                    // the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: with "isRegional" read, mask0 is 0xfffffeff and the constructor is called
        // directly; without it, mask0 stays -1 and the else branch passes that mask, so the
        // defaults constructor applies the default of each parameter whose bit is set.
        return if (mask0 == 0xfffffeff.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            APICategory(
                    id = id ?: throw Util.missingProperty("id", "id", reader),
                    title = title ?: throw Util.missingProperty("title", "title", reader),
                    subtitle = subTitle ?: throw Util.missingProperty("subtitle", "subtitle", reader),
                    description = description ?: throw Util.missingProperty("description", "description", reader),
                    visible = visible ?: throw Util.missingProperty("visible", "visible", reader),
                    icon = icon,
                    colorHex = colorHex ?: throw Util.missingProperty("colorHex", "hexa", reader),
                    brandsIds = brandsIds,
                    isRegional = isRegional
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<APICategory> = this.constructorRef ?:
            APICategory::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                    String::class.java, String::class.java,
                    Boolean::class.javaPrimitiveType, String::class.java,
                    String::class.java, List::class.java, Boolean::class.javaObjectType,
                    Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java)
                    .also { this.constructorRef = it }
            // Arguments follow the parameter types listed in the lookup above, ending with the
            // mask and a null marker; a missing required value throws before the instance is
            // created.
            localConstructor.newInstance(
                    id ?: throw Util.missingProperty("id", "id", reader),
                    title ?: throw Util.missingProperty("title", "title", reader),
                    subTitle ?: throw Util.missingProperty("subtitle", "subtitle", reader),
                    description ?: throw Util.missingProperty("description", "description", reader),
                    visible ?: throw Util.missingProperty("visible", "visible", reader),
                    icon,
                    colorHex ?: throw Util.missingProperty("colorHex", "hexa", reader),
                    brandsIds,
                    isRegional,
                    mask0,
                    null
            )
        }
    }

    /**
     * Writes the keys in the same order as options, with colorHex under "hexa" and brandsIds under
     * "brands"; a null APICategory is refused rather than written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: APICategory?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("subtitle")
        stringAdapter.toJson(writer, value_.subtitle)
        writer.name("description")
        stringAdapter.toJson(writer, value_.description)
        writer.name("visible")
        booleanAdapter.toJson(writer, value_.visible)
        writer.name("icon")
        nullableStringAdapter.toJson(writer, value_.icon)
        writer.name("hexa")
        stringAdapter.toJson(writer, value_.colorHex)
        writer.name("brands")
        nullableListOfAPIItemAdapter.toJson(writer, value_.brandsIds)
        writer.name("isRegional")
        nullableBooleanAdapter.toJson(writer, value_.isRegional)
        writer.endObject()
    }
}
