/*
 * Describes the account service's GraphQL operations for Apollo: named schema types, compiled
 * selections that fix each field's response key, plain data classes for results, and adapters that
 * read and write those classes as JSON. Every adapter keeps two parallel lists, field names and
 * one adapter per field, and goes through readFields and writeFields. A name's position therefore
 * decides both which adapter handles it and which constructor argument receives it. The logout
 * selection's alias "response" and the rights selection's alias "data" are the keys their root
 * adapters read.
 */
package unnamed

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledBooleanType
import com.apollographql.apollo3.api.CompiledNamedType
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.EnumType
import com.apollographql.apollo3.api.LongAdapter
import com.apollographql.apollo3.api.NullableAnyAdapter
import com.apollographql.apollo3.api.NullableBooleanAdapter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.ObjectType
import com.apollographql.apollo3.api.Operation
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

// The account service's GraphQL models, schema types and selections that the operations and
// adapters name (the generated code that went with them is missing).

open class SchemaType(name: String) {
    /**
     * Built once per schema object, so namedType and outputType hand back the same instance that
     * every selection refers to.
     */
    val type: CompiledNamedType = ObjectType.Builder(name).build()
    fun namedType(): CompiledNamedType = type
    fun outputType(): CompiledNamedType = type
}
/**
 * The string is the schema's type name and may differ from the Kotlin name:
 * PaymentSubscriptionSchema stands for "PaymentSubscriptions", SubscriptionItemSchema for
 * "Subscription".
 */
object UserSchema : SchemaType("User")
object PaymentSubscriptionSchema : SchemaType("PaymentSubscriptions")
object SubscriptionItemSchema : SchemaType("Subscription")
object PriceSchema : SchemaType("Price")
object ProductSchema : SchemaType("Product")
object EmailAvailabilitySchema : SchemaType("EmailAvailability")
object DeleteProfileResponseType : SchemaType("MessageResponse")
object SignupUserResult : SchemaType("SignupUserResult")
object OperationRootType : SchemaType("Mutation")

object JwtResponseSelections {
    /**
     * One string field per name, built in the order accessToken, refreshToken, userId, email.
     */
    val root: List<CompiledSelection> = listOf("accessToken", "refreshToken", "userId", "email").map { CompiledField(it, StringScalars.type) }
}

data class MessageData(val message: String?)
data class CreateSubscriptionGooglePlayData(val request: GooglePlaySubscriptionRequest?)

/** Reads and writes the fields in the order of [names], with one adapter for each. */
private fun readFields(reader: JsonReader, scalars: CustomScalarAdapters, names: List<String>, adapters: List<Adapter<*>>): Array<Any?> {
    /**
     * values lines up with names, so a field the JSON never sends stays null, and a required field
     * then fails at the cast in the calling adapter.
     */
    val values = arrayOfNulls<Any?>(names.size)
    while (true) {
        // selectName gives the position of the next field name within names, and any result
        // outside that range ends the read. So {"jwt":"t","message":"m"} read with
        // ["message","jwt"] fills [m, t] whatever the JSON order, and a name seen twice keeps its
        // last value.
        val index = reader.selectName(names)
        if (index !in names.indices) return values
        values[index] = adapters[index].fromJson(reader, scalars)
    }
}
@Suppress("UNCHECKED_CAST")
private fun writeFields(writer: JsonWriter, scalars: CustomScalarAdapters, names: List<String>, adapters: List<Adapter<*>>, values: List<Any?>) {
    // Every name is written, nulls included, in list order, so values must come in the same order
    // as names. The cast lets one loop drive adapters of different types, so a value of the wrong
    // type fails inside toJson.
    names.forEachIndexed { i, name -> writer.name(name); (adapters[i] as Adapter<Any?>).toJson(writer, scalars, values[i]) }
}

/**
 * Both message and jwt may be absent or null.
 */
object GooglePlaySubscriptionRequestAdapter : Adapter<GooglePlaySubscriptionRequest> {
    private val names = listOf("message", "jwt")
    private val adapters = listOf(NullableStringAdapter, NullableStringAdapter)
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters) =
        readFields(reader, customScalarAdapters, names, adapters).let { GooglePlaySubscriptionRequest(it[0] as String?, it[1] as String?) }
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GooglePlaySubscriptionRequest) =
        writeFields(writer, customScalarAdapters, names, adapters, listOf(value.message, value.jwt))
}

/**
 * Maps tag and version to VersionedTag. Both are required, so a missing one makes the cast of null
 * throw instead of building the object.
 */
object CddAdapter : Adapter<VersionedTag> {
    private val names = listOf("tag", "version")
    private val adapters = listOf(StringAdapter, LongAdapter)
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters) =
        readFields(reader, customScalarAdapters, names, adapters).let { VersionedTag(it[0] as String, it[1] as Long) }
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: VersionedTag) =
        writeFields(writer, customScalarAdapters, names, adapters, listOf(value.tag, value.version))
}

// A user's payment subscriptions (UserSubscriptionsQuery) and rights (MobileSubscriptionRights).
data class Subscription(
    val createdAt: Long?, val endAt: Long?, val id: String, val portalUrl: String?, val price: Price,
    val product: Product, val status: String?, val strategy: SubscriptionStrategy, val unsubscribeUrl: String?,
    val updatedAt: Long?, val userId: String,
)
/**
 * Either field may be null; unit_amount is read as a Long.
 */
data class Price(val currency: String?, val unit_amount: Long?)
data class Product(val id: String, val name: String)
enum class SubscriptionStrategy(val rawValue: String) {
    /**
     * The only entry; the companion's EnumType names the schema enum with no listed values.
     */
    UNKNOWN__("UNKNOWN__");
    companion object { val defaultStrategy = EnumType("SubscriptionStrategy", emptyList()) }
}
/**
 * Both lists and their elements may be null; _rights is filled from the rights field, which the
 * selection renames.
 */
data class ItemsRightsResponse(val items: List<Subscription?>?, val _rights: List<String?>?)

object PriceAdapter : Adapter<Price> {
    private val names = listOf("currency", "unit_amount")
    /**
     * nullable() lets a null unit_amount through as null, where plain LongAdapter would fail on
     * it.
     */
    private val adapters = listOf(NullableStringAdapter, LongAdapter.nullable())
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters) =
        readFields(reader, customScalarAdapters, names, adapters).let { Price(it[0] as String?, it[1] as Long?) }
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Price) =
        writeFields(writer, customScalarAdapters, names, adapters, listOf(value.currency, value.unit_amount))
}
object ProductAdapter : Adapter<Product> {
    private val names = listOf("id", "name")
    private val adapters = listOf(StringAdapter, StringAdapter)
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters) =
        readFields(reader, customScalarAdapters, names, adapters).let { Product(it[0] as String, it[1] as String) }
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Product) =
        writeFields(writer, customScalarAdapters, names, adapters, listOf(value.id, value.name))
}

class SubscriptionRightsData(val data: ItemsRightsResponse?) : Operation.Data
object SubscriptionRightsRootFields : Adapter<SubscriptionRightsData> {
    private val names = listOf("data")
    /**
     * The single "data" field is an object that may be null, and its value becomes the result's
     * data.
     */
    private val adapters = listOf(Adapters.nullable(Adapters.obj(ItemsRightsResponseAdapter)))
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters) =
        SubscriptionRightsData(readFields(reader, customScalarAdapters, names, adapters)[0] as ItemsRightsResponse?)
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SubscriptionRightsData) =
        writeFields(writer, customScalarAdapters, names, adapters, listOf(value.data))
}
object MobileSubscriptionRightsQuerySelections {
    /**
     * me is renamed data, the key SubscriptionRightsRootFields reads. Each item selects a required
     * id and a status, and rights is renamed _rights to match ItemsRightsResponse.
     */
    val __root: List<CompiledSelection> = listOf(
        CompiledField("me", PaymentSubscriptionSchema.type, "data", selections = listOf(
            CompiledField("items", NonNullTypes.list(SubscriptionItemSchema.type), selections = listOf(
                CompiledField("id", NonNullTypes.nonNull(IdScalars.outputType())), CompiledField("status", StringScalars.type))),
            CompiledField("rights", NonNullTypes.list(StringScalars.type), "_rights"))),
    )
}

// The Facebook sign-in's answer (MobileLoginWithFacebookQuery).
data class QueryResponse(val userId: String?, val createdAt: Any?, val user: Any?)
/**
 * Reads the sign-in answer under "response". createdAt and user are kept as untyped values, since
 * NullableAnyAdapter reads any JSON value, maps and lists included.
 */
object QueryRootFields : Adapter<QueryData> {
    private val names = listOf("response")
    private val fields = listOf("userId", "createdAt", "user")
    private val adapters = listOf(NullableStringAdapter, NullableAnyAdapter, NullableAnyAdapter)
    /**
     * The inner adapter is built once and serves both directions, reading userId, createdAt and
     * user with the same positional scheme as the outer one.
     */
    private val response = Adapters.nullable(Adapters.obj(object : Adapter<QueryResponse> {
        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters) =
            readFields(reader, customScalarAdapters, fields, adapters).let { QueryResponse(it[0] as String?, it[1], it[2]) }
        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: QueryResponse) =
            writeFields(writer, customScalarAdapters, fields, adapters, listOf(value.userId, value.createdAt, value.user))
    }))
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters) =
        QueryData(readFields(reader, customScalarAdapters, names, listOf(response))[0] as QueryResponse?)
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: QueryData) =
        writeFields(writer, customScalarAdapters, names, listOf(response), listOf(value.response))
}
object MobileLoginWithFacebookQuerySelections {
    val __root: List<CompiledSelection> = listOf(
        CompiledField("login", UserSchema.type, "data", selections = listOf(
            CompiledField("userId", StringScalars.type), CompiledField("createdAt", StringScalars.type), CompiledField("user", UserSchema.type))),
    )
}

// Sign-out (MobileLogoutQuery).
class MobileLogoutData(val response: Boolean?) : Operation.Data
object MobileLogoutSelections {
    /**
     * The alias response matches both the logout document and the name MobileLogoutDataAdapter
     * reads, so the three must change together.
     */
    val root: List<CompiledSelection> = listOf(CompiledField("logout", CompiledBooleanType, "response"))
}
object MobileLogoutDataAdapter : Adapter<Operation.Data> {
    private val names = listOf("response")
    private val adapters = listOf(NullableBooleanAdapter)
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Operation.Data =
        MobileLogoutData(readFields(reader, customScalarAdapters, names, adapters)[0] as Boolean?)
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Operation.Data) =
        writeFields(writer, customScalarAdapters, names, adapters, listOf((value as MobileLogoutData).response))
}
/** The documents of the operations that name theirs by number. */
class OperationDefinition(private val kind: Int, private val variant: Int) {
    /**
     * Only kind 3 has a document, the logout mutation; any other kind throws, e.g. kind 1 gives
     * "No document 1".
     */
    fun document(): String = when (kind) {
        3 -> "mutation MobileLogout { response: logout }"
        else -> throw IllegalArgumentException("No document $kind")
    }
}
