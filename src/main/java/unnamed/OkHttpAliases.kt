/*
 * Aliases let this package's files use these OkHttp types without importing okhttp3.
 */
package unnamed

// The OkHttp and Retrofit types that the files import from this package.
typealias FormBody = okhttp3.FormBody
typealias Request = okhttp3.Request
typealias Response = okhttp3.Response
typealias ResponseBody = okhttp3.ResponseBody
