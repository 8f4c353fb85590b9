/*
 * Holds an optional cdd tag, printed under the name _Legal.
 */
package unnamed

data class LegalWrapper(
    val cdd: VersionedTag?,
) {
    override fun toString(): String = "_Legal(cdd=$cdd)"
}
