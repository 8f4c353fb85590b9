/*
 * Reads and writes APIBrand as a JSON object, handing each field to a per-type adapter that Moshi
 * supplies when this adapter is built. fromJson walks the object's keys through the options table
 * and fills one local per property. It rejects a null or missing id or name, and it records in
 * mask0 which of the two defaulted fields appeared. If both appeared, it calls the primary
 * constructor. Otherwise it calls, by reflection, the constructor that takes a default mask, and
 * caches that constructor in constructorRef.
 */
package com.telsanex.bliss.network.model

import unnamed.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class APIBrandJsonAdapter(
    moshi: Moshi
) : JsonAdapter<APIBrand>() {
    /**
     * The key order sets the indices that selectName returns, from 0 for id to 6 for position, and
     * the when in fromJson relies on them, so reordering one means changing the other.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name",
            "description", "logo", "parutions", "titres", "position")

    /**
     * This one adapter serves both id and name, and fromJson checks its result for null because
     * both properties are non-null.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "description")

    private val nullableListOfAPIItemAdapter: JsonAdapter<List<APIItem>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, APIItem::class.java),
                    emptySet(), "parutionsIds")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
                    emptySet(), "titres")

    /**
     * Uses the boxed Integer type so that position can hold null, which a primitive int adapter
     * could not.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "position")

    /**
     * Volatile so that a constructor looked up on one thread is seen by others; if two threads
     * race, the lookup just runs twice.
     */
    @Volatile
    private var constructorRef: Constructor<APIBrand>? = null

    override fun fromJson(reader: JsonReader): APIBrand {
        var result: APIBrand?
        reader.beginObject()
        // Every local starts as null, so after the loop a key that never appeared can be told
        // apart from one that was read.
        var id: String? = null
        var name: String? = null
        var description: String? = null
        var logo: String? = null
        var parutionsIds: List<APIItem>? = null
        var titres: List<String>? = null
        var position: Int? = null
        // Starts with all bits set. Reading parutions clears bit 0x10 (parameter 4) and reading
        // position clears bit 0x40 (parameter 6); any bit still set tells the defaulting
        // constructor to use that parameter's default.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped, name and value both, so extra fields in the
                    // response do not make parsing fail.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    // An explicit JSON null for id fails here, naming the property and key along
                    // with the reader's path.
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }
                // description, logo and titres have no defaults, so a missing key just leaves them
                // null and touches no mask bit.
                2 -> description = nullableStringAdapter.fromJson(reader)
                3 -> logo = nullableStringAdapter.fromJson(reader)
                4 -> {
                    parutionsIds = nullableListOfAPIItemAdapter.fromJson(reader)
                    // The bit is cleared whenever the key is present, even when its value is JSON
                    // null, so an explicit value always wins over the default.
                    mask0 = mask0 and 0x00000010.inv()
                }
                5 -> titres = nullableListOfStringAdapter.fromJson(reader)
                6 -> {
                    position = nullableIntAdapter.fromJson(reader)
                    // For example, {"position":null} clears 0x40 and keeps null, while a body with
                    // no position key leaves the bit set, so the constructor substitutes 0.
                    mask0 = mask0 and 0x00000040.inv()
                }
            }
        }
        reader.endObject()
        // All defaulted properties were present: call the primary constructor directly
        if (mask0 == 0xffffffaf.toInt()) {
            // 0xffffffaf is -1 with bits 0x10 and 0x40 cleared (~0x50), so this branch runs only
            // when both parutions and position were read. id and name are still checked here for a
            // missing key, as opposed to a null value.
            result = APIBrand(
                    id = id ?: throw Util.missingProperty("id", "id", reader),
                    name = name ?: throw Util.missingProperty("name", "name", reader),
                    description = description,
                    logo = logo,
                    parutionsIds = parutionsIds,
                    titres = titres,
                    position = position
            )
            return result
        } else {
            // The constructor takes the seven properties, then the Int mask, then the marker type.
            // The lookup runs only while constructorRef is null, and its result is stored for
            // later calls.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<APIBrand> = this.constructorRef
                    ?: APIBrand::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, String::class.java, List::class.java, List::class.java,
                    Integer::class.java, kotlin.Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // mask0 goes in as the mask argument and null as the marker. With only id and name
            // present, mask0 stays -1, so parutionsIds becomes null and position becomes 0, even
            // though the locals are null.
            var instance = localConstructor.newInstance(
                    id ?: throw Util.missingProperty("id", "id", reader),
                    name ?: throw Util.missingProperty("name", "name", reader),
                    description,
                    logo,
                    parutionsIds,
                    titres,
                    position,
                    mask0,
                    null
            )
            return instance
        }
    }

    /**
     * Writes a name for every property in declaration order, with parutionsIds under the
     * "parutions" key, so the output can be read back through fromJson.
     */
    override fun toJson(writer: JsonWriter, value_: APIBrand?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("logo")
        nullableStringAdapter.toJson(writer, value_.logo)
        writer.name("parutions")
        nullableListOfAPIItemAdapter.toJson(writer, value_.parutionsIds)
        writer.name("titres")
        nullableListOfStringAdapter.toJson(writer, value_.titres)
        writer.name("position")
        nullableIntAdapter.toJson(writer, value_.position)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(APIBrand)"
    }
}
