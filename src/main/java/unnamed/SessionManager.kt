package unnamed

import java.util.Locale
import java.util.UUID

class SessionManager {

    lateinit var currentSession: Session

    private val timeProvider: TimeProvider = DefaultTimeProvider
    private val uuidGenerator: () -> UUID = DefaultUuidGenerator
    /**
     * Must follow uuidGenerator because initializers run in order; gives a 32-character lowercase
     * hex id fixed at construction.
     */
    val sessionId: String = generateSessionId()
    var lastIndex: Int = -1


    fun generateSessionId(): String {
        return uuidGenerator().toString()
            .replace("-", "")
            .lowercase()
    }
}
