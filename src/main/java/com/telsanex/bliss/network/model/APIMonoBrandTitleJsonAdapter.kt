/*
 * Converts APIMonoBrandTitle to and from JSON, renaming "titreUUID" to id. id, name and tags must
 * be present and non-null. position has a default, so fromJson tracks in mask0 whether it was
 * read. With position present, the constructor is called directly. Otherwise the reflective
 * default-argument constructor is used, cached in constructorRef, which supplies 0. toJson writes
 * all five keys in a fixed order.
 */
package com.telsanex.bliss.network.model

import unnamed.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class APIMonoBrandTitleJsonAdapter(moshi: Moshi) : JsonAdapter<APIMonoBrandTitle>() {
  private val options: JsonReader.Options = JsonReader.Options.of("titreUUID", "name", "position",
      "tags", "excluded")

  /**
   * Shared by id and name; non-null, so a JSON null for either is caught by the checks in
   * fromJson.
   */
  private val stringAdapter: JsonAdapter<String> =
    moshi.adapter(String::class.java, emptySet(), "id")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "position")

  private val listOfAPITitleTagAdapter: JsonAdapter<List<APITitleTag>> =
    moshi.adapter(Types.newParameterizedType(List::class.java, APITitleTag::class.java),
      emptySet(), "tags")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
    moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "excluded")

  @Volatile
  private var constructorRef: Constructor<APIMonoBrandTitle>? = null

  override fun fromJson(reader: JsonReader): APIMonoBrandTitle {
    reader.beginObject()
    var id: String? = null
    var name: String? = null
    var position: Int? = null
    var tags: List<APITitleTag>? = null
    var excluded: List<String>? = null
    // Bit 2 (value 4) marks position as still defaulted; the other bits stay set.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "titreUUID",
              reader)
        }
        1 -> {
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        }
        2 -> {
          position = nullableIntAdapter.fromJson(reader)
          // Clearing happens even when the value is JSON null: {"position": null} keeps null,
          // while an absent key ends up as 0 through the default constructor.
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          tags = listOfAPITitleTagAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tags",
              "tags", reader)
        }
        4 -> {
          excluded = nullableListOfStringAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -1 and -5 → -5, so position was read and no default is needed.
    if (mask0 == -5) {
      // Required fields are checked here, after the whole object is read, so a missing key is
      // reported only once the object is complete.
      return APIMonoBrandTitle(
          id = id ?: throw Util.missingProperty("id", "titreUUID", reader),
          name = name ?: throw Util.missingProperty("name", "name", reader),
          position = position,
          tags = tags ?: throw Util.missingProperty("tags", "tags", reader),
          excluded = excluded
      )
    }
    @Suppress("UNCHECKED_CAST")
    var localConstructor = constructorRef
    if (localConstructor == null) {
      // Int::class.javaObjectType matches the nullable position parameter, and the erased List
      // matches both tags and excluded; the trailing Int and marker are the synthetic
      // constructor's mask and marker.
      localConstructor =
          APIMonoBrandTitle::class.java.getDeclaredConstructor(String::class.java, String::class.java,
              Int::class.javaObjectType, List::class.java, List::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
      this.constructorRef = localConstructor
    }
    // The required-field checks repeat on this path because the reflective call cannot enforce
    // non-null itself.
    return localConstructor.newInstance(
        id ?: throw Util.missingProperty("id", "titreUUID", reader),
        name ?: throw Util.missingProperty("name", "name", reader),
        position,
        tags ?: throw Util.missingProperty("tags", "tags", reader),
        excluded,
        mask0,
        /* DefaultConstructorMarker */ null
    )
  }

  override fun toJson(writer: JsonWriter, value_: APIMonoBrandTitle?) {
    // Null input is rejected outright; callers that need null must wrap the adapter with
    // nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("titreUUID")
    stringAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("position")
    nullableIntAdapter.toJson(writer, value_.position)
    writer.name("tags")
    listOfAPITitleTagAdapter.toJson(writer, value_.tags)
    writer.name("excluded")
    nullableListOfStringAdapter.toJson(writer, value_.excluded)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(APIMonoBrandTitle)"
}
