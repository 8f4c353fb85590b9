package unnamed

// The Facebook SDK types and helpers that the files name from this package.
typealias yf2 = com.facebook.GraphRequest

/** com.facebook.internal.Utility's isNullOrEmpty and areObjectsEqual under their short names. */
object a17 {
    fun D(value: String?): Boolean = com.facebook.internal.Utility.isNullOrEmpty(value)
    fun b(first: Any?, second: Any?): Boolean = com.facebook.internal.Utility.areObjectsEqual(first, second)
}

/** The serialized form of an app identity: the SDK's own token/app pair, which writes its serialization proxy. */
fun o3(accessTokenString: String?, applicationId: String): java.io.Serializable =
    com.facebook.appevents.AccessTokenAppIdPair(accessTokenString, applicationId)
