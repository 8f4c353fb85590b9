package unnamed

import java.lang.reflect.Field

/**
 * Mode 2 passes false to hd0; every other mode passes true.
 */
class FieldCaller(field: Field, private val mode: Int) : hd0(field, mode != 2) {
    override fun c(args: Array<out Any?>) {
        when (mode) {
            1 -> {
                c15.n(this, args)
                d(mo.o(args))
            }
            else -> c15.n(this, args)
        }
    }
}
