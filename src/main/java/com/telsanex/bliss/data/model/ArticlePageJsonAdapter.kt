/*
 * Converts ArticlePage to and from a JSON object with the keys refId, articleId and urlImage.
 * fromJson reads the keys in any order into locals, skips unknown keys, and builds the object only
 * after the whole object is read, so a missing required key is reported at the end. toJson always
 * writes all three keys, including a null urlImage.
 */
package com.telsanex.bliss.data.model

import unnamed.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ArticlePageJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ArticlePage>() {
  public override fun toString(): String = "GeneratedJsonAdapter(ArticlePage)"

  /**
   * The index of each name here is the branch number in fromJson (0 refId, 1 articleId, 2
   * urlImage), so reordering this list sends values to the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("refId", "articleId", "urlImage")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "refId")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "urlImage")

  override fun fromJson(reader: JsonReader): ArticlePage {
    var refId: String? = null
    var articleId: String? = null
    var urlImage: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      val _property = reader.selectName(options)
      if (_property != -1) {
        when (_property) {
          0 -> {
            // An explicit JSON null for a required key fails right away, before the check for
            // missing keys runs.
            refId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("refId", "refId",
                reader)
          }
          1 -> {
            articleId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("articleId",
                "articleId", reader)
          }
          2 -> {
            urlImage = nullableStringAdapter.fromJson(reader)
          }
        }
      } else {
        // Unknown keys are dropped with their values, so extra fields in the input do no harm.
        reader.skipName()
        reader.skipValue()
      }
    }
    reader.endObject()

    // A required key that never appeared throws here, after the object is fully consumed.
    return ArticlePage(
      refId = refId ?: throw Util.missingProperty("refId", "refId", reader),
      articleId = articleId ?: throw Util.missingProperty("articleId", "articleId", reader),
      urlImage = urlImage
    )
  }

  override fun toJson(writer: JsonWriter, value_: ArticlePage?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("refId")
    stringAdapter.toJson(writer, value_.refId)
    writer.name("articleId")
    stringAdapter.toJson(writer, value_.articleId)
    writer.name("urlImage")
    nullableStringAdapter.toJson(writer, value_.urlImage)
    writer.endObject()
  }
}
