/*
 * Maps the names the generated GraphQL operations and adapters call onto Apollo Kotlin 3's
 * apollo-api. Constructor-shaped functions build CompiledField and CompiledFragment through their
 * builders, and objects expose the library's top-level adapters and type wrappers as members.
 * Nothing keeps state; a compiled field tree is built bottom-up, each built field or fragment
 * going into the selections of its parent.
 */
package unnamed

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledBooleanType
import com.apollographql.apollo3.api.CompiledCondition
import com.apollographql.apollo3.api.CompiledFragment
import com.apollographql.apollo3.api.CompiledIDType
import com.apollographql.apollo3.api.CompiledNamedType
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CompiledStringType
import com.apollographql.apollo3.api.CompiledType
import com.apollographql.apollo3.api.CustomScalarType
import com.apollographql.apollo3.api.ObjectAdapter
import com.apollographql.apollo3.api.ObjectType
import com.apollographql.apollo3.api.Operation
import com.apollographql.apollo3.api.notNull
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.present
import com.apollographql.apollo3.api.LongAdapter as ApolloLong
import com.apollographql.apollo3.api.NullableStringAdapter as ApolloNullableString
import com.apollographql.apollo3.api.StringAdapter as ApolloString
import com.apollographql.apollo3.api.list as apolloList

// Apollo Kotlin 3 (apollo-api) as the generated operations and adapters use it.
typealias CompiledField = com.apollographql.apollo3.api.CompiledField
/**
 * Typed only by the base Data, so one alias can hold any operation whatever its own Data type.
 */
typealias GraphQlOperation = Operation<Operation.Data>
typealias ObjectJsonAdapter = ObjectAdapter<Operation.Data>

// CompiledField's constructor is internal: its builder makes the field.
fun CompiledField(
    name: String, type: CompiledType, alias: String? = null, conditions: List<CompiledCondition>? = null,
    arguments: List<CompiledArgument> = emptyList(), selections: List<CompiledSelection> = emptyList()
): CompiledField = com.apollographql.apollo3.api.CompiledField.Builder(name, type).alias(alias).condition(conditions.orEmpty())
    .arguments(arguments).selections(selections).build()

// CompiledFragment's constructor is internal too.
fun CompiledFragment(
    typeCondition: String, possibleTypes: List<String>, condition: List<CompiledCondition>, selections: List<CompiledSelection>
): CompiledFragment = CompiledFragment.Builder(typeCondition, possibleTypes).condition(condition).selections(selections).build()

/**
 * Only name, value and isKey reach CompiledArgument; isPagination has no effect on the result.
 */
fun ArgumentNode(name: String, value: Any?, isKey: Boolean = false, isPagination: Boolean = false) =
    CompiledArgument(name, value, isKey)

/**
 * Returns [type] as given; the names play no part in the result.
 */
fun fieldType(type: CompiledType, vararg names: String): CompiledType = type
fun CompiledNamedType.toFieldType(): CompiledType = this

object GraphQLListFactory { fun <T> of(vararg items: T) = listOf(*items) }

/** Apollo's built-in adapters and adapter wrappers (top-level in apollo-api). */
object Adapters {
    @JvmField val StringAdapter = ApolloString
    @JvmField val stringAdapter = ApolloString
    @JvmField val NullableStringAdapter = ApolloNullableString
    @JvmField val nullableString = ApolloNullableString
    @JvmField val nullableStringAdapter = ApolloNullableString
    @JvmField val longAdapter = ApolloLong
    /**
     * The wrapped adapter reads and writes JSON null as Kotlin null and otherwise defers to
     * [adapter].
     */
    fun <T : Any> nullable(adapter: Adapter<T>) = adapter.nullable()
    /**
     * Reads and writes a JSON array, each element through [adapter].
     */
    fun <T> list(adapter: Adapter<T>) = adapter.apolloList()
    /**
     * objectOf and objectAdapter below make this same call.
     */
    fun <T> obj(adapter: Adapter<T>) = adapter.obj()
    fun <T> objectOf(adapter: Adapter<T>) = adapter.obj()
    fun <T> objectAdapter(adapter: Adapter<T>) = adapter.obj()
    fun <T> notNull(adapter: Adapter<T>) = adapter.obj()
    fun <T> present(adapter: Adapter<T>) = adapter.present()
}

/** Operation whose id is read as operationId; Root is the schema's query type. */
interface Query<D : Operation.Data> : Operation<D> {
    /**
     * Each query implements only this; [id] forwards to it.
     */
    fun operationId(): String
    override fun id(): String = operationId()
    /**
     * Built once, when the companion is first used, and shared by all queries.
     */
    companion object { val Root: CompiledType = ObjectType.Builder("Query").build() }
}

// The schema's scalar and wrapping types.
object StringScalars { val type: CompiledType = CompiledStringType; val STRING: CompiledType = CompiledStringType }
object BooleanScalars { fun outputType(): CompiledType = CompiledBooleanType }
object IdScalars { fun outputType(): CompiledType = CompiledIDType }
object MoneyScalars { fun outputType(): CompiledType = CustomScalarType("Long", "kotlin.Long") }
object NonNullTypes {
    /**
     * of and nonNull make the same non-null wrapper; list wraps the type as a list.
     */
    fun of(type: CompiledType): CompiledType = type.notNull()
    fun nonNull(type: CompiledType): CompiledType = type.notNull()
    fun list(type: CompiledType): CompiledType = type.apolloList()
}
