package unnamed

/**
 * Kind 0 expects wg5 holders and an md4 controller, and other kinds expect a yp6 holder.
 * Mismatched types throw ClassCastException.
 */
class EntryCallbackFunction(
        private val holder: Any?,
        private val other: Any?,
        private val controller: Any?,
        private val force: Boolean, private val callback: Any?,
        private val kind: Int) : (Any?) -> Any? {
    override fun invoke(flowEntry: Any?): Any? {
        when (kind) {
            0 -> {
                val entry = flowEntry as bd4
                (holder as wg5).a = true
                (other as wg5).a = true
                (controller as md4).t(entry, force, callback as mn?)
                return Unit
            }
            else -> {
                val refiner = flowEntry as cf3
                val descriptor = (holder as yp6).c()
                if (descriptor != null) {
                    // The refiner must be a bf3 only when a descriptor exists.
                    refiner as bf3
                }
                return null
            }
        }
    }
}
