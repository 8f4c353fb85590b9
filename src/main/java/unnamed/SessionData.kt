package unnamed

/**
 * Represents the data for a particular Firebase session.
 *
 * @property sessionId Identifies the session.
 */
internal data class SessionData(val sessionId: String?) {
    /**
     * Prints the name FirebaseSessionsData, not the data-class default SessionData.
     */
    override fun toString(): String = "FirebaseSessionsData(sessionId=$sessionId)"
}
