/*
 * Reads and writes DeviceInfo as a JSON object with Moshi. fromJson gathers each known key into a
 * nullable local and skips unknown keys, then builds the object. A bitmask records whether
 * "$agent_type" was seen. That choice picks either the plain constructor or a cached reflective
 * one that fills in the default. toJson writes all six keys in a fixed order through the same
 * string adapters.
 */
package com.telsanex.avengers.analytics.mediarithmics.model

import java.lang.reflect.Constructor
import unnamed.JsonAdapter
import com.squareup.moshi.JsonReader
import unnamed.JsonWriter
import unnamed.Moshi
import unnamed.Util

class DeviceInfoJsonAdapter(moshi: Moshi) : JsonAdapter<DeviceInfo>() {
    /**
     * selectName returns the index in this list, so its order must match the when branches below:
     * 0 is "$os_version" and 5 is "$agent_type".
     */
    private val options: JsonReader.Options = JsonReader.Options.of("\$os_version", "\$os_family",
            "\$model", "\$carrier", "\$brand", "\$agent_type")

    /**
     * Shared by the five non-null string properties; the branches below turn a JSON null from it
     * into unexpectedNull.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "osVersion")

    /**
     * Used only for "$carrier", the one property that accepts null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "networkProvider")

    /**
     * Kotlin's synthetic defaults constructor, looked up on first use and then reused; volatile so
     * a value stored by one thread is visible to others.
     */
    @Volatile
    private var constructorRef: Constructor<DeviceInfo>? = null

    override fun fromJson(reader: JsonReader): DeviceInfo {
        var osVersion: String? = null
        var osFamily: String? = null
        var model: String? = null
        var networkProvider: String? = null
        var brand: String? = null
        var type: String? = null
        // One bit per constructor parameter, where a set bit asks the defaults constructor to use
        // that parameter's default. It starts as all ones (-1), and only bit 5 (0x20, the type
        // parameter) is ever cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null fails here with unexpectedNull, while a key that never
                    // appears fails later with missingProperty; a repeated key overwrites the
                    // earlier value.
                    osVersion = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("osVersion",
                            "\$os_version", reader)
                }
                1 -> osFamily = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("osFamily",
                        "\$os_family", reader)
                2 -> model = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("model",
                        "\$model", reader)
                3 -> {
                    // Null and absent both leave networkProvider null, so there is no check and no
                    // mask bit.
                    networkProvider = nullableStringAdapter.fromJson(reader)
                }
                4 -> brand = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("brand",
                        "\$brand", reader)
                5 -> {
                    type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
                            "\$agent_type", reader)
                    // Marks type as supplied: -1 and 0x20.inv() gives -33.
                    mask0 = mask0 and 0x00000020.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both calls are needed to drop the whole name/value pair and leave the reader
                    // at the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // True only when "$agent_type" was read (mask -33), so every value is known and the
        // ordinary constructor is used. Otherwise mask0 stays -1 and the reflective path lets the
        // constructor apply "MOBILE_APP".
        if (mask0 == 0x00000020.inv().toInt()) {
            @Suppress("UNCHECKED_CAST")
            return DeviceInfo(
                    osVersion = osVersion ?: throw Util.missingProperty("osVersion", "\$os_version", reader),
                    osFamily = osFamily ?: throw Util.missingProperty("osFamily", "\$os_family", reader),
                    model = model ?: throw Util.missingProperty("model", "\$model", reader),
                    networkProvider = networkProvider,
                    brand = brand ?: throw Util.missingProperty("brand", "\$brand", reader),
                    type = type as String
            )
        } else {
            // The parameter types are the six Strings, the Int mask and the marker type that the
            // defaults constructor takes. If two threads race here, each may do the lookup, and
            // the last one stored is kept.
            val localConstructor: Constructor<DeviceInfo> = this.constructorRef
                    ?: DeviceInfo::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                            String::class.java, String::class.java, String::class.java, String::class.java,
                            Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER)
                            .also { this.constructorRef = it }
            // type is null on this path; bit 5 set in mask0 makes the constructor substitute its
            // default, and the trailing null fills the marker parameter.
            return localConstructor.newInstance(
                    osVersion ?: throw Util.missingProperty("osVersion", "\$os_version", reader),
                    osFamily ?: throw Util.missingProperty("osFamily", "\$os_family", reader),
                    model ?: throw Util.missingProperty("model", "\$model", reader),
                    networkProvider,
                    brand ?: throw Util.missingProperty("brand", "\$brand", reader),
                    type,
                    mask0,
                    null
            )
        }
    }

    /**
     * Every key is written, "$carrier" through the nullable adapter, so the output key order is
     * fixed whatever order the input used.
     */
    override fun toJson(writer: JsonWriter, value_: DeviceInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("\$os_version")
        stringAdapter.toJson(writer, value_.osVersion)
        writer.name("\$os_family")
        stringAdapter.toJson(writer, value_.osFamily)
        writer.name("\$model")
        stringAdapter.toJson(writer, value_.model)
        writer.name("\$carrier")
        nullableStringAdapter.toJson(writer, value_.networkProvider)
        writer.name("\$brand")
        stringAdapter.toJson(writer, value_.brand)
        writer.name("\$agent_type")
        stringAdapter.toJson(writer, value_.type)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 32 is exactly the length of "GeneratedJsonAdapter(DeviceInfo)": 20 + 1 + 10 +
        // 1.
        return buildString(32) {
            append("GeneratedJsonAdapter")
            append('(')
            append("DeviceInfo")
            append(')')
        }
    }
}
