/*
 * Converts an ItemsRightsResponse to and from JSON with Apollo adapters, reading an items list of
 * nullable subscription objects and a rights list of nullable strings.
 */
package unnamed

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

internal object ItemsRightsResponseAdapter : Adapter<ItemsRightsResponse> {
  private val FIELD_NAMES = listOf("items", "rights")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      ItemsRightsResponse {
    var items: List<Subscription?>? = null
    var rights: List<String?>? = null

    // selectName gives the index of the next field in FIELD_NAMES; any other result ends the loop,
    // and a field that was never seen stays null.
    while (true) {
      when (reader.selectName(FIELD_NAMES)) {
        0 -> items = Adapters.nullable(Adapters.list(Adapters.nullable(Adapters.obj(SubscriptionResponseAdapter)))).fromJson(reader, customScalarAdapters)
        1 -> rights = Adapters.nullable(Adapters.list(Adapters.NullableStringAdapter)).fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    return ItemsRightsResponse(
      items = items,
      _rights = rights
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
      value: ItemsRightsResponse) {
    // Both names are always written, with null values written as JSON null, in the same order as
    // FIELD_NAMES.
    writer.name("items")
    Adapters.nullable(Adapters.list(Adapters.nullable(Adapters.obj(SubscriptionResponseAdapter)))).toJson(writer, customScalarAdapters, value.items)
    writer.name("rights")
    Adapters.nullable(Adapters.list(Adapters.NullableStringAdapter)).toJson(writer, customScalarAdapters, value._rights)
  }
}
