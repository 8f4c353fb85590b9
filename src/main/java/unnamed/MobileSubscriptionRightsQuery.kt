/*
 * Describes a GraphQL operation with no variables that fetches subscription ids and statuses along
 * with rights. It gives Apollo the operation's id, name, document and response adapter.
 */
package unnamed

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonWriter

class MobileSubscriptionRightsQuery : Query<SubscriptionRightsData> {
  override fun operationId(): String = OPERATION_ID

  override fun name(): String = OPERATION_NAME

  override fun document(): String = OPERATION_DOCUMENT

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    // This query has no variables.
  }

  override fun adapter(): Adapter<SubscriptionRightsData> =
      Adapters.obj(SubscriptionRightsRootFields)

  override fun rootField(): CompiledField = CompiledField(
    "data",
    Query.Root,
    null,
    emptyList(),
    emptyList(),
    MobileSubscriptionRightsQuerySelections.__root
  )

  /**
   * With no variables, any two instances are interchangeable, so equality checks only the exact
   * class and hashCode uses the class hash to match.
   */
  override fun equals(other: Any?): Boolean = other?.javaClass ==
      MobileSubscriptionRightsQuery::class.java

  override fun hashCode(): Int = MobileSubscriptionRightsQuery::class.hashCode()

  companion object {
    const val OPERATION_ID: String =
        "ba728c12ae2950c5e91ffbd093b69af99ede0db3fcd9861754a480eb48d22cf5"

    const val OPERATION_NAME: String = "MobileSubscriptionRights"

    // The getter returns the same literal each time it is read.
    val OPERATION_DOCUMENT: String
      get() =
        "query MobileSubscriptionRights { data: me: items__ { ...on Subscription { id status } } rights: me: _rights }"
  }
}
