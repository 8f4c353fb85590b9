/*
 * Converts APIMetadata to and from JSON, with the keys "isFree" and "gratuit" crossed onto the
 * opposite properties. fromJson records in mask0 whether the defaulted isFree was supplied. If it
 * was, it calls the constructor directly. If not, it reflectively calls Kotlin's default-argument
 * constructor, which is cached in constructorRef and left to fill in false.
 */
package com.telsanex.bliss.network.model

import unnamed.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class APIMetadataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<APIMetadata>() {
  private val options: JsonReader.Options = JsonReader.Options.of("urlACPM",
      "isFree", "gratuit")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "urlACPM")

  /**
   * Non-null Boolean: a JSON null under "gratuit" throws instead of becoming false.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "isFree")

  /**
   * Volatile lets a constructor looked up on one thread be seen by others; two threads may both
   * look it up, which is harmless.
   */
  @Volatile
  private var constructorRef: Constructor<APIMetadata>? = null

  override fun fromJson(reader: JsonReader): APIMetadata {
    reader.beginObject()
    var urlACPM: String? = null
    var gratuit: String? = null
    var isFree: Boolean = false
    // All bits set means every default applies; bit 2 (value 4) stands for isFree. Clearing it
    // gives -1 and -5 → -5.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> urlACPM = nullableStringAdapter.fromJson(reader)
        1 -> gratuit = nullableStringAdapter.fromJson(reader)
        2 -> {
          isFree = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isFree", "gratuit",
              reader)
          mask0 = mask0 and 4.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -5 means "gratuit" was read, so every value is known and no default is needed.
    if (mask0 == -5) {
      return APIMetadata(
          urlACPM = urlACPM,
          gratuit = gratuit,
          isFree = isFree
      )
    }
    @Suppress("UNCHECKED_CAST")
    var localConstructor = constructorRef
    if (localConstructor == null) {
      // The extra Int and marker parameters belong to Kotlin's synthetic default-argument
      // constructor; passing mask0 = -1 makes it use false for isFree.
      localConstructor =
          APIMetadata::class.java.getDeclaredConstructor(String::class.java, String::class.java,
              Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
      this.constructorRef = localConstructor
    }
    return localConstructor.newInstance(
        urlACPM,
        gratuit,
        isFree,
        mask0,
        /* DefaultConstructorMarker */ null
    )
  }

  override fun toJson(writer: JsonWriter, value_: APIMetadata?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("urlACPM")
    nullableStringAdapter.toJson(writer, value_.urlACPM)
    writer.name("isFree")
    nullableStringAdapter.toJson(writer, value_.gratuit)
    writer.name("gratuit")
    booleanAdapter.toJson(writer, value_.isFree)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(APIMetadata)"
}
