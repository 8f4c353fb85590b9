/*
 * Four profile kinds: adult or child, each with a variant whose information is incomplete.
 */
package unnamed

/**
 * The kind of profile the user opens the app with; the splash screen leaves for the main screen
 * with any of them but CHILD_MISSING_INFO, which asks for login first.
 */
enum class ProfileStatus {
    ADULT,
    ADULT_MISSING_INFO,
    CHILD,
    CHILD_MISSING_INFO
}
