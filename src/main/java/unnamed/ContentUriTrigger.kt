/*
 * Holds a content URI and a flag for whether its descendants count, with equality and hashing over
 * both fields so equal pairs behave as one key in sets and maps.
 */
package unnamed

import android.net.Uri

internal class ContentUriTrigger(
    val includeDescendants: Boolean,
    val uri: Uri
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ContentUriTrigger

        if (uri != other.uri) return false
        if (includeDescendants != other.includeDescendants) return false

        return true
    }

    override fun hashCode(): Int {
        var result = uri.hashCode()
        // 1231 and 1237 are the values java.lang.Boolean uses as its hash for true and false.
        result = 31 * result + if (includeDescendants) 1231 else 1237
        return result
    }
}
