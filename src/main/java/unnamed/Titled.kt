/*
 * Declares a nullable title for anything displayed with one.
 */
package unnamed

/** Anything shown under a title. */
interface Titled {
    val title: String?
}
