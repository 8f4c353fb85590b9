/*
 * Reads and writes CreateSubscriptionGooglePlayData as one field, createSubscriptionGooglePlay,
 * whose nullable GooglePlaySubscriptionRequest value is handled by
 * GooglePlaySubscriptionRequestAdapter.
 */
package unnamed

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object CreateSubscriptionGooglePlayAdapter : Adapter<CreateSubscriptionGooglePlayData> {
  private val RESPONSE_NAMES: List<String> = listOf("createSubscriptionGooglePlay")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CreateSubscriptionGooglePlayData {
    var request: GooglePlaySubscriptionRequest? = null
    // Neither method opens or closes an object, so the reader must already be inside the response
    // object. If the field never appears, request stays null.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> request = Adapters.nullable(Adapters.obj(GooglePlaySubscriptionRequestAdapter)).fromJson(reader, customScalarAdapters) as GooglePlaySubscriptionRequest?
        else -> break
      }
    }
    return CreateSubscriptionGooglePlayData(
      request = request
    )
   }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CreateSubscriptionGooglePlayData) {
    writer.name("createSubscriptionGooglePlay")
    Adapters.nullable(Adapters.obj(GooglePlaySubscriptionRequestAdapter)).toJson(writer, customScalarAdapters, value.request)
  }
}
