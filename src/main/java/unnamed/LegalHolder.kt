/*
 * Data class holding one optional tag, printed as _Legal(cdd=...).
 */
package unnamed

data class LegalHolder(
    val cdd: VersionedTag?,
) {
    override fun toString(): String = "_Legal(cdd=$cdd)"
}
