/*
 * Converts APIMonoBrandCatalog to and from a JSON object whose only known key is "titres", holding
 * the list of titles. fromJson skips any other key and passes the list to the APIMonoBrandTitle
 * list adapter. It requires the key to be present and non-null. toJson writes that one key.
 */
package com.telsanex.bliss.network.model

import unnamed.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class APIMonoBrandCatalogJsonAdapter(moshi: Moshi) : JsonAdapter<APIMonoBrandCatalog>() {
  private val options: JsonReader.Options = JsonReader.Options.of("titres")

  private val listOfAPIMonoBrandTitleAdapter: JsonAdapter<List<APIMonoBrandTitle>> =
    moshi.adapter(Types.newParameterizedType(List::class.java, APIMonoBrandTitle::class.java),
      emptySet(), "titles")

  override fun fromJson(reader: JsonReader): APIMonoBrandCatalog {
    reader.beginObject()
    var titles: List<APIMonoBrandTitle>? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null under "titres" fails at once, naming both the property and the JSON key.
        0 -> titles = listOfAPIMonoBrandTitleAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("titles", "titres", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An object without "titres", such as {}, ends here with a missing-property error.
    return APIMonoBrandCatalog(
        titles = titles ?: throw Util.missingProperty("titles", "titres", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: APIMonoBrandCatalog?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("titres")
    listOfAPIMonoBrandTitleAdapter.toJson(writer, value_.titles)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(APIMonoBrandCatalog)"
}
