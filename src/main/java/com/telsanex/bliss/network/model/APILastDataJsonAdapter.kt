/*
 * Reads and writes APILastData as a JSON object whose one recognized key, "parutions", maps to the
 * Kotlin property issues and holds a list of APILastIssue. The list goes through a
 * List<APILastIssue> adapter taken from the Moshi instance. Parsing scans keys, skipping unknown
 * ones with their values, and builds APILastData after the object closes; writing emits only
 * "parutions".
 */
package com.telsanex.bliss.network.model

import unnamed.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class APILastDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<APILastData>() {

    companion object {
        private const val _PARUTIONS = 0
    }

    /**
     * The option uses the JSON name rather than the property name, because selectName matches keys
     * as they appear in the input.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("parutions")
    private val listOfAPILastIssueAdapter: JsonAdapter<List<APILastIssue>> = moshi.adapter<List<APILastIssue>>(
        Types.newParameterizedType(List::class.java, APILastIssue::class.java),
        emptySet(),
        "issues"
    )

    override fun fromJson(reader: JsonReader): APILastData {
        reader.beginObject()
        var issues: List<APILastIssue>? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                _PARUTIONS -> {
                    // The error passes both names, the property issues and the JSON key parutions,
                    // so the failure message shows either.
                    issues = listOfAPILastIssueAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "issues",
                        "parutions",
                        reader
                    )
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return APILastData(
            issues = issues ?: throw Util.missingProperty("issues", "parutions", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: APILastData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("parutions")
        listOfAPILastIssueAdapter.toJson(writer, value_.issues)
        writer.endObject()
    }

    /**
     * Capacity 33 matches the result: 21 + 11 + 1 characters.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("APILastData").append(')')
    }
}
