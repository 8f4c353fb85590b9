package unnamed

/**
 * A message for the user: its text (or the server's error code) and an optional action label.
 */
data class UserMessage(val message: String, val action: String?)
