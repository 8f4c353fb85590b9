/*
 * Holds two lists and renders them as the operations joined by ", ", followed by followedBy joined
 * by ";" in parentheses.
 */
package unnamed

class OperationChain(
    val operations: List<Any?>,
    val followedBy: List<Any?>,
) {
    /**
     * Returns the string representation of the object.
     */
    override fun toString(): String =
        "${
            operations.joinToString(
                ", ",
            )
        }(${
            followedBy.joinToString(
                ";",
            )
        })"
}
