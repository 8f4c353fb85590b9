/*
 * Reads the touch position, progress and swipe edge out of a platform back event once, through the
 * helper, when the object is built, and prints them in a readable form.
 */
package unnamed

import android.window.BackEvent

class BackEventCompat (
    backEvent: BackEvent
) {
    val touchX: Float = BackEventHelper.touchX(backEvent)
    val touchY: Float = BackEventHelper.touchY(backEvent)

    val progress: Float = BackEventHelper.progress(backEvent)

    val swipeEdge: Int = BackEventHelper.swipeEdge(backEvent)

    override fun toString(): String {
        return "BackEventCompat{" +
            "touchX=" +
            touchX +
            ", touchY=" +
            touchY +
            ", progress=" +
            progress +
            ", swipeEdge=" +
            swipeEdge +
            '}'
    }
}
