/*
 * One method a screen implements so that callers can hand it a message to show.
 */
package unnamed

/**
 * A screen that can show an error message to the user.
 */
interface ErrorHost {
    fun showError(message: String)
}
