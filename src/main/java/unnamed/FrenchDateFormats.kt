/*
 * Shares one formatter printing the unpadded day, full French month name and four-digit year.
 */
package unnamed

import java.time.format.DateTimeFormatter
import java.util.Locale

object FrenchDateFormats {
    @JvmField
    val frenchDateFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("d MMMM yyyy", Locale.FRANCE)
}
