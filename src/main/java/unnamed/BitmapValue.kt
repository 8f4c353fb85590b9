/*
 * Pairs a bitmap with nested string extras, and prints both under the label Value.
 */
package unnamed

import android.graphics.Bitmap

internal data class BitmapValue(
    val bitmap: Bitmap,
    val extras: Map<String?, Map<String?, String?>?>,
) {
    override fun toString(): String = "Value(bitmap=$bitmap, extras=$extras)"
}
