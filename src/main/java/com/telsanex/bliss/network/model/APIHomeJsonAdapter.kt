/*
 * Converts an APIHome to and from a JSON object with the keys "headlines" and "popular", both
 * lists of APISelection read and written by one shared list adapter. Reading walks the object key
 * by key, keeps each decoded list in a local variable, and builds the APIHome only after the
 * closing brace, so both keys must be present and non-null. Writing emits the two keys in a fixed
 * order.
 */
package com.telsanex.bliss.network.model

import unnamed.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class APIHomeJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<APIHome>() {

    /**
     * Indices into options, in the same order as the names passed to JsonReader.Options.of.
     */
    companion object {
        private const val _HEADLINES = 0
        private const val _POPULAR = 1
    }

    private val options: JsonReader.Options = JsonReader.Options.of("headlines", "popular")
    private val listOfAPISelectionAdapter: JsonAdapter<List<APISelection>> = moshi.adapter<List<APISelection>>(
        Types.newParameterizedType(List::class.java, APISelection::class.java),
        emptySet(),
        "headlines"
    )

    override fun fromJson(reader: JsonReader): APIHome {
        reader.beginObject()
        var headlines: List<APISelection>? = null
        var popular: List<APISelection>? = null

        while (reader.hasNext()) {
            // selectName returns the index of the matching option or -1; a key repeated in the
            // input overwrites the value read earlier.
            when (reader.selectName(options)) {
                _HEADLINES -> {
                    headlines = listOfAPISelectionAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "headlines",
                        "headlines",
                        reader
                    )
                }
                _POPULAR -> {
                    popular = listOfAPISelectionAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "popular",
                        "popular",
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

        // A key absent from the object fails here, after endObject, rather than inside the loop.
        return APIHome(
            headlines = headlines ?: throw Util.missingProperty("headlines", "headlines", reader),
            popular = popular ?: throw Util.missingProperty("popular", "popular", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: APIHome?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("headlines")
        listOfAPISelectionAdapter.toJson(writer, value_.headlines)
        writer.name("popular")
        listOfAPISelectionAdapter.toJson(writer, value_.popular)
        writer.endObject()
    }

    /**
     * Capacity 29 is the exact length of the result: 21 + 7 + 1 characters.
     */
    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("APIHome").append(')')
    }
}
