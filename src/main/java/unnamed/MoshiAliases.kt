/*
 * Aliases let files in this package name Moshi types without importing Moshi; Util is Moshi's
 * internal API.
 */
package unnamed

// The Moshi types that the files import from this package.
typealias JsonAdapter<T> = com.squareup.moshi.JsonAdapter<T>
typealias JsonWriter = com.squareup.moshi.JsonWriter
typealias Json = com.squareup.moshi.Json
typealias JsonClass = com.squareup.moshi.JsonClass
typealias Moshi = com.squareup.moshi.Moshi
typealias Types = com.squareup.moshi.Types
typealias Util = com.squareup.moshi.internal.Util
