/*
 * Reads and writes APIPrismashopData as a JSON object with two required string fields, email and
 * password. fromJson walks the object's names once, matching each against options and filling
 * local variables, and builds the data class only after endObject. toJson always writes both names
 * in the same fixed order. Both directions share the one String adapter taken from the Moshi
 * instance at construction.
 */
package com.telsanex.bliss.network.model.body

import unnamed.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class APIPrismashopDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<APIPrismashopData>() {
    /**
     * The indices returned by selectName follow this order, and the numbered branches in fromJson
     * rely on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("email", "password")

    /**
     * One String adapter serves both fields, since both have the same type and no qualifier
     * annotations.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "email")

    override fun toString(): String = "GeneratedJsonAdapter(APIPrismashopData)"

    override fun fromJson(reader: JsonReader): APIPrismashopData {
        var email: String? = null
        var password: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A name that is present but holds JSON null fails here at once with
                // unexpectedNull, before the rest of the object is read.
                0 -> email = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("email", "email", reader)
                1 -> password = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("password", "password", reader)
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
        return APIPrismashopData(
            email = email ?: throw Util.missingProperty("email", "email", reader),
            password = password ?: throw Util.missingProperty("password", "password", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: APIPrismashopData?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        // Both properties are non-null in the data class, so both names are always written, and
        // fromJson on this output never reaches missingProperty.
        writer.beginObject()
        writer.name("email")
        stringAdapter.toJson(writer, value_.email)
        writer.name("password")
        stringAdapter.toJson(writer, value_.password)
        writer.endObject()
    }
}
