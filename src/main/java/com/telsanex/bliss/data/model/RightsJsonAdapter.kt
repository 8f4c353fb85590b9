/*
 * Reads and writes Rights JSON while keeping the data class defaults for keys absent from the
 * input. fromJson records in mask0 which of the four keys were seen. If all four appeared, it
 * calls the constructor directly; otherwise it uses reflection to call the Kotlin
 * default-arguments constructor with the mask, so unset parameters take their defaults, such as
 * the current time for lastRefreshTimestamp. The rights list is neither read nor written, and
 * toJson always writes all four keys.
 */
package com.telsanex.bliss.data.model

import unnamed.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RightsJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Rights>() {
  public override fun toString(): String = "GeneratedJsonAdapter(Rights)"

  private val options: JsonReader.Options = JsonReader.Options.of("signature",
      "lastRefreshTimestamp", "refreshErrorCode", "isAuthorized")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(),
      "signature")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "lastRefreshTimestamp")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isAuthorized")

  @Volatile
  private var constructorRef: Constructor<Rights>? = null

  override fun fromJson(reader: JsonReader): Rights {
    var signature: String? = null
    // These placeholders never reach the result for an absent key, because its mask bit stays set
    // and the constructor substitutes the declared default.
    var lastRefreshTimestamp: Long? = 0L
    var refreshErrorCode: String? = null
    var isAuthorized: Boolean? = false
    // Each cleared bit marks a parameter read from JSON instead of taking its default
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      val _property = reader.selectName(options)
      if (_property != -1) {
        when (_property) {
          0 -> {
            signature = nullableStringAdapter.fromJson(reader)
            // Bit positions follow constructor parameter order: bit 0 signature, bit 1
            // lastRefreshTimestamp, bit 2 refreshErrorCode, bit 3 isAuthorized.
            mask0 = mask0 and 0x1.inv()
          }
          1 -> {
            // Non-null fields reject an explicit JSON null instead of falling back to the default.
            lastRefreshTimestamp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                "lastRefreshTimestamp", "lastRefreshTimestamp", reader)
            mask0 = mask0 and 0x2.inv()
          }
          2 -> {
            refreshErrorCode = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0x4.inv()
          }
          3 -> {
            isAuthorized = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                "isAuthorized", "isAuthorized", reader)
            mask0 = mask0 and 0x8.inv()
          }
        }
      } else {
        reader.skipName()
        reader.skipValue()
      }
    }
    reader.endObject()

    // With all four keys present, mask0 is -1 with its low four bits cleared, which is 0xfffffff0.
    // If only signature and isAuthorized arrive, mask0 is 0xfffffff6 and the reflective path runs,
    // filling in the timestamp and error code defaults.
    return if (mask0 == 0xfffffff0.toInt()) {
      Rights(
        signature = signature,
        lastRefreshTimestamp = lastRefreshTimestamp!!,
        refreshErrorCode = refreshErrorCode,
        isAuthorized = isAuthorized!!
      )
    } else {
      // The parameter list must match the default-arguments constructor exactly: the five
      // properties, the int mask, then the marker type. Adding a field to Rights changes this
      // signature.
      val localConstructor: Constructor<Rights> = this.constructorRef ?: Rights::class.java
          .getDeclaredConstructor(String::class.java, Long::class.javaPrimitiveType,
          String::class.java, Boolean::class.javaPrimitiveType, List::class.java,
          Integer::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
      }
      // rights is passed as null with its mask bit 4 still set, so it gets its empty-list default;
      // the final null fills the marker parameter.
      localConstructor.newInstance(
        signature,
        lastRefreshTimestamp,
        refreshErrorCode,
        isAuthorized,
        null,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: Rights?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Null properties are written as JSON null rather than omitted.
    writer.name("signature")
    nullableStringAdapter.toJson(writer, value_.signature)
    writer.name("lastRefreshTimestamp")
    longAdapter.toJson(writer, value_.lastRefreshTimestamp)
    writer.name("refreshErrorCode")
    nullableStringAdapter.toJson(writer, value_.refreshErrorCode)
    writer.name("isAuthorized")
    booleanAdapter.toJson(writer, value_.isAuthorized)
    writer.endObject()
  }
}
