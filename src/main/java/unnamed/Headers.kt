/*
 * Wraps a string-to-string header map and offers one shared empty instance.
 */
package unnamed

class Headers(val headerMap: Map<String, String>) {

    companion object {
        val EMPTY = Headers(emptyMap())
    }
}
