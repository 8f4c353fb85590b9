package unnamed

// The Moshi types that the files import from this package.
typealias JsonAdapter<T> = com.squareup.moshi.JsonAdapter<T>
typealias JsonWriter = com.squareup.moshi.JsonWriter
typealias Json = com.squareup.moshi.Json
typealias JsonClass = com.squareup.moshi.JsonClass
typealias Moshi = com.squareup.moshi.Moshi
typealias Types = com.squareup.moshi.Types
typealias Util = com.squareup.moshi.internal.Util

// Shrunk Moshi names of JsonValueAdapter.
typealias ja4 = com.squareup.moshi.Moshi
typealias w23<T> = com.squareup.moshi.JsonAdapter<T>

fun Moshi.c(type: java.lang.reflect.Type, annotations: Set<Annotation>, fieldName: String?): JsonAdapter<Any?> =
    adapter(type, annotations, fieldName)

fun Moshi.a(type: Class<*>): JsonAdapter<Any?> = adapter<Any?>(type as java.lang.reflect.Type)

fun <T> JsonAdapter<T>.b(json: String): T? = fromJson(json)

fun <T> JsonAdapter<T>.e(value: T): String = toJson(value)

object o08 {
    fun W(rawType: java.lang.reflect.Type, vararg typeArguments: java.lang.reflect.Type) =
        Types.newParameterizedType(rawType, *typeArguments)
}

object s07 {
    val a: Set<Annotation> = Util.NO_ANNOTATIONS
}
