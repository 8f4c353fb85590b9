/*
 * Describes a login GraphQL operation that takes a token and an optional signup service. It gives
 * Apollo the operation's id, name, document text, variable writer, response adapter and root
 * selection. Two queries with equal variables compare equal and hash alike.
 */
package unnamed

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.json.JsonWriter

class MobileLoginWithFacebookQuery(
  val token: String,
  val signupService: Optional<String?>
) : Query<QueryData> {
  override fun operationId(): String = OPERATION_ID

  override fun name(): String = OPERATION_NAME

  override fun document(): String = OPERATION_DOCUMENT

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    writer.name("token")
    Adapters.StringAdapter.toJson(writer, customScalarAdapters, token)
    // An absent signupService leaves the variable out entirely, while a present null is written as
    // an explicit JSON null.
    if (signupService is Optional.Present) {
      writer.name("signupService")
      Adapters.present(Adapters.NullableStringAdapter).toJson(writer, customScalarAdapters, signupService)
    }
  }

  override fun adapter(): Adapter<QueryData> = Adapters.obj(QueryRootFields)

  /**
   * The root field is named data on the Query root type, with no alias, conditions or arguments,
   * and its children come from the selections object.
   */
  override fun rootField(): CompiledField = CompiledField(
    "data",
    Query.Root,
    null,
    emptyList(),
    emptyList(),
    MobileLoginWithFacebookQuerySelections.__root
  )

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is MobileLoginWithFacebookQuery) return false
    if (token != other.token) return false
    if (signupService != other.signupService) return false

    return true
  }

  override fun hashCode(): Int {
    var result = token.hashCode()
    // Uses the usual 31-multiplier combination of the two fields that equals compares.
    result = 31 * result + signupService.hashCode()
    return result
  }

  override fun toString(): String {
    return "MobileLoginWithFacebookQuery(token=$token, signupService=$signupService)"
  }

  companion object {
    const val OPERATION_ID: String =
        "8d67e62022b6095ea4de2ebd5b03e19e8c1edac39407f8de974d6eceadb85835"

    const val OPERATION_NAME: String = "MobileLoginWithFacebook"

    val OPERATION_DOCUMENT: String
      get() =
        "query MobileLoginWithFacebook(${'$'}token: String!, ${'$'}signupService: SignupService) { data: login(joinWith: {token: ${'$'}token, service: ${'$'}signupService}) { userId createdAt user { id email session { id deviceId } } } }"
  }
}
