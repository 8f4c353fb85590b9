/*
 * Keeps one process-wide map of the latest user actions by key; a put under an existing key
 * replaces its value.
 */
package unnamed

/** The last things the user did (last screen, last action), by key, for crash reports. */
class UserActionStore private constructor() {
    private val actions = mutableMapOf<String, String>()

    fun put(key: String, value: String) {
        synchronized(actions) { actions[key] = value }
    }

    companion object {
        private val instance = UserActionStore()

        fun get() = instance
    }
}
