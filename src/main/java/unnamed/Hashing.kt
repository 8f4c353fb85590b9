/*
 * Hashes a string's UTF-8 bytes with a named MessageDigest algorithm into two hex digits per byte,
 * so SHA-256 yields 64 characters.
 */
package unnamed

import java.security.MessageDigest

object Hashing {
    /** The lower-case hex digest of the text's UTF-8 bytes, e.g. hash("SHA-256", email). */
    fun hash(algorithm: String, text: String): String =
        MessageDigest.getInstance(algorithm).digest(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
