/*
 * Describes a GraphQL operation with no variables by supplying its root field, response adapter,
 * fixed id, document and name.
 */
package unnamed

import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonWriter

class MobileLogoutQuery : GraphQlOperation {
    override fun rootField(): CompiledField {
        val type = fieldType(OperationRootType.type, "data", "name", "type")
        return CompiledField("data", type, null, emptyList(), emptyList(), MobileLogoutSelections.root)
    }

    override fun adapter(): ObjectJsonAdapter = Adapters.objectAdapter(MobileLogoutDataAdapter)
    override fun id() = "605c2a50a203a87db7fc09a42830c9246092d965fe9e3d466067576d4242a472"
    override fun document() = DEFINITION.document()
    /**
     * Left empty because the operation declares no variables to write.
     */
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {}

    /**
     * With no state, all instances compare equal. hashCode uses the class, so equal instances
     * share one hash and work as map keys.
     */
    override fun equals(other: Any?) = other != null && other.javaClass == MobileLogoutQuery::class.java
    override fun hashCode() = MobileLogoutQuery::class.hashCode()

    override fun name() = "MobileLogout"

    companion object {
        @JvmField
        val DEFINITION = OperationDefinition(3, 0)
    }
}
