/*
 * Pairs a tag with a version; equality covers both fields, and toString labels them Cdd.
 */
package unnamed

data class VersionedTag(val tag: String, val version: Long) {
    override fun toString(): String = "Cdd(tag=$tag, version=$version)"
}
