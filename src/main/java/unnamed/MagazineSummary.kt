/*
 * Only properties, no behaviour: implementers supply an issue's id, number, last page seen and
 * bookmark flag.
 */
package unnamed

/**
 * What lists and the reader know of an issue without its full record.
 */
interface MagazineSummary {
    val id: String
    val number: Int
    val userLastSeenPage: Int?
    val isBookmarked: Boolean
}
