/*
 * Converts between LocalDate and ISO yyyy-MM-dd strings, passing JSON null through as null in both
 * directions.
 */
package com.telsanex.bliss.data.parsing

import unnamed.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.time.LocalDate
import java.time.format.DateTimeFormatter

class LocalDateParser : JsonAdapter<LocalDate?>() {
  override fun fromJson(reader: JsonReader): LocalDate? {
    // The null token must be consumed so that the reader moves past it. Text that is not an ISO
    // local date makes LocalDate.parse throw.
    return if (reader.peek() == JsonReader.Token.NULL) {
      reader.nextNull<Any>()
      null
    } else LocalDate.parse(reader.nextString())
  }

  override fun toJson(writer: JsonWriter, value: LocalDate?) {
    if (value == null) {
      writer.nullValue()
    } else {
      writer.value(value.format(DateTimeFormatter.ISO_LOCAL_DATE))
    }
  }
}
