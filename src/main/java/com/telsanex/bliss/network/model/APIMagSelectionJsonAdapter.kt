/*
 * Converts an APIMagSelection to and from a JSON object with ten optional keys: four text fields,
 * a colour-like string "hexa", two flags, two dates and a list of Parution. fromJson reads keys in
 * any order, matching each one by its position in options, and gives each value to the adapter for
 * its type. toJson writes every key in one fixed order. Nothing is shared between calls except the
 * child adapters built once in the constructor.
 */
package com.telsanex.bliss.network.model

import unnamed.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.time.LocalDate

class APIMagSelectionJsonAdapter(
  moshi: Moshi
) : JsonAdapter<APIMagSelection>() {
  /**
   * The index of each name here is the branch number in fromJson's when, so adding or reordering
   * names means renumbering those branches to match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("image",
      "titre", "hexa", "deeplink", "description", "active", "from", "to", "mostPopular",
      "parutions")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "image")

  /**
   * javaObjectType asks for boxed Boolean, so a JSON null for "active" or "mostPopular" comes back
   * as null instead of failing.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "active")

  /**
   * Moshi has no built-in LocalDate adapter, so this lookup only works if the Moshi passed in has
   * one registered; both "from" and "to" go through it.
   */
  private val nullableLocalDateAdapter: JsonAdapter<LocalDate?> = moshi.adapter(LocalDate::class.java,
      emptySet(), "from")

  private val nullableListOfParutionAdapter:
      JsonAdapter<List<Parution>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
      Parution::class.java), emptySet(), "parutions")

  override fun fromJson(reader: JsonReader): APIMagSelection {
    reader.beginObject()
    var image: String? = null
    var titre: String? = null
    var hexa: String? = null
    var deeplink: String? = null
    var description: String? = null
    var active: Boolean? = null
    var from: LocalDate? = null
    var to: LocalDate? = null
    var mostPopular: Boolean? = null
    var parutions: List<Parution>? = null
    while (reader.hasNext()) {
      // selectName returns the matching index in options, or -1 for a name not in the list.
      when (reader.selectName(options)) {
        0 -> image = nullableStringAdapter.fromJson(reader)
        1 -> titre = nullableStringAdapter.fromJson(reader)
        2 -> hexa = nullableStringAdapter.fromJson(reader)
        3 -> deeplink = nullableStringAdapter.fromJson(reader)
        4 -> description = nullableStringAdapter.fromJson(reader)
        5 -> active = nullableBooleanAdapter.fromJson(reader)
        6 -> from = nullableLocalDateAdapter.fromJson(reader)
        7 -> to = nullableLocalDateAdapter.fromJson(reader)
        8 -> mostPopular = nullableBooleanAdapter.fromJson(reader)
        9 -> parutions = nullableListOfParutionAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping only the name would leave its value to be read as the next key, so both are
          // consumed.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Keys absent from the input stay null here; if a key appears twice, the later value wins
    // because each branch overwrites its variable.
    return APIMagSelection(
        image = image,
        titre = titre,
        hexa = hexa,
        deeplink = deeplink,
        description = description,
        active = active,
        from = from,
        to = to,
        mostPopular = mostPopular,
        parutions = parutions
    )
  }

  override fun toJson(writer: JsonWriter, value_: APIMagSelection?) {
    // Null input is rejected so that a missing object is never written as an object full of nulls.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("image")
    nullableStringAdapter.toJson(writer, value_.image)
    writer.name("titre")
    nullableStringAdapter.toJson(writer, value_.titre)
    writer.name("hexa")
    nullableStringAdapter.toJson(writer, value_.hexa)
    writer.name("deeplink")
    nullableStringAdapter.toJson(writer, value_.deeplink)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value_.description)
    writer.name("active")
    nullableBooleanAdapter.toJson(writer, value_.active)
    writer.name("from")
    nullableLocalDateAdapter.toJson(writer, value_.from)
    writer.name("to")
    nullableLocalDateAdapter.toJson(writer, value_.to)
    writer.name("mostPopular")
    nullableBooleanAdapter.toJson(writer, value_.mostPopular)
    writer.name("parutions")
    nullableListOfParutionAdapter.toJson(writer, value_.parutions)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(APIMagSelection)"
}
