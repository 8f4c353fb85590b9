package com.telsanex.bliss.data.parsing

import unnamed.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter

/**
 * Converts between OffsetDateTime and ISO offset date-time strings, mapping JSON null to null in
 * both directions. One formatter serves reading and writing, so written values use the layout that
 * reading expects.
 */
class OffsetDateTimeParser : JsonAdapter<OffsetDateTime?>() {
  /**
   * ISO_OFFSET_DATE_TIME requires an offset, so a date-time string without one fails to parse.
   */
  private val databaseFormat = DateTimeFormatter.ISO_OFFSET_DATE_TIME

  override fun fromJson(reader: JsonReader): OffsetDateTime? {
    return if (reader.peek() == JsonReader.Token.NULL) {
      // Consumes the null token so the reader moves past it before null is returned.
      reader.nextNull<Any>()
      null
    } else OffsetDateTime.parse(reader.nextString(), databaseFormat)
  }

  override fun toJson(writer: JsonWriter, value: OffsetDateTime?) {
    if (value == null) {
      writer.nullValue()
    } else {
      writer.value(value.format(databaseFormat))
    }
  }
}
