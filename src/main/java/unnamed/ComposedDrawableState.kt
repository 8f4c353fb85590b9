package unnamed

import android.content.res.Resources
import android.graphics.drawable.Drawable

class ComposedDrawableState(
    state: ComposedDrawableState?,
    owner: qe?,
    res: Resources?,
) : x76(state, owner, res) {
    var keyIndex: aq3<Any>
    var intValues: i46<Int>

    /**
     * A state built from another shares its H, keyIndex and intValues references, so changes made
     * through one show in the other.
     */
    init {
        if (state != null) {
            H = state.H
        } else {
            H = arrayOfNulls<IntArray>(g.size)
        }
        if (state != null) {
            keyIndex = state.keyIndex
            intValues = state.intValues
        } else {
            keyIndex = aq3()
            intValues = i46()
        }
    }

    /**
     * Negative indexes and keys that were never stored both return 0.
     */
    fun getCachedInteger(index: Int): Int {
        if (index < 0) return 0
        val values = intValues
        var value: Any? = 0
        // Binary search over the keys; deleted slots fall back to 0.
        val position = f11.g(values.d, index, values.b)
        if (position >= 0) {
            val stored = values.c[position]
            if (stored !== j46.a) {
                value = stored
            }
        }
        // A stored value that is not an Int makes this cast throw.
        return value as Int
    }

    override fun newDrawable(): Drawable {
        return qe(this, null)
    }

    override fun newDrawable(res: Resources?): Drawable {
        return qe(this, res)
    }
}
