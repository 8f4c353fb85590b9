/*
 * Keeps the latest cover for each issue id in a concurrent map. Setting an id again replaces its
 * cover, and an unknown id gives null.
 */
package unnamed

import java.util.concurrent.ConcurrentHashMap

/** The cover of each issue by id, as the catalog last gave it; the repository stores covers from here. */
class CoverHelper {
    private val covers = ConcurrentHashMap<String, String>()

    fun setCover(id: String, cover: String) {
        covers[id] = cover
    }

    fun coverFor(id: String): String? = covers[id]
}
