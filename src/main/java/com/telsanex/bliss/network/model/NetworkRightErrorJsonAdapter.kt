/*
 * Converts NetworkRightError to and from JSON, with both of its lists optional. androidErrors goes
 * through a List<String> adapter and pmcErrors through a List<PmcRightError> adapter, so each
 * element of pmcErrors is decoded by whatever adapter the given Moshi holds for PmcRightError.
 * fromJson skips names it does not know and never throws for absent members. toJson writes
 * androidErrors and then pmcErrors.
 */
package com.telsanex.bliss.network.model

import unnamed.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class NetworkRightErrorJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NetworkRightError>() {
    /**
     * The indices returned by selectName follow this order, and the numbered branches in fromJson
     * rely on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("androidErrors", "pmcErrors")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "androidErrors"
        )

    private val nullableListOfPmcRightErrorAdapter: JsonAdapter<List<PmcRightError>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, PmcRightError::class.java),
            emptySet(), "pmcErrors"
        )

    override fun toString(): String = "GeneratedJsonAdapter(NetworkRightError)"

    override fun fromJson(reader: JsonReader): NetworkRightError {
        var androidErrors: List<String>? = null
        var pmcErrors: List<PmcRightError>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Nothing here is required: {} gives both lists null, and an empty array gives an
            // empty list, and isBlocking treats both cases as no error.
            when (reader.selectName(options)) {
                0 -> androidErrors = nullableListOfStringAdapter.fromJson(reader)
                1 -> pmcErrors = nullableListOfPmcRightErrorAdapter.fromJson(reader)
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
        return NetworkRightError(
            androidErrors = androidErrors,
            pmcErrors = pmcErrors
        )
    }

    override fun toJson(writer: JsonWriter, value_: NetworkRightError?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        // A null list is handed to the list adapter as a JSON null rather than being dropped here;
        // whether the name stays in the output depends on the writer's null handling.
        writer.beginObject()
        writer.name("androidErrors")
        nullableListOfStringAdapter.toJson(writer, value_.androidErrors)
        writer.name("pmcErrors")
        nullableListOfPmcRightErrorAdapter.toJson(writer, value_.pmcErrors)
        writer.endObject()
    }
}
