package unnamed

import android.view.MotionEvent
import android.view.View
import java.lang.ref.WeakReference

/**
 * Chains after the view's earlier touch listener, applying the mapping when the finger lifts.
 */
class MappingTouchListener(val mapping: ViewMapping,
                           rootView: View,
                           hostView: View) : View.OnTouchListener {
    val hostViewRef: WeakReference<View?>
    val rootViewRef: WeakReference<View>
    val originalListener: View.OnTouchListener?
    val enabled = true

    init {
        hostViewRef = WeakReference(hostView)
        rootViewRef = WeakReference(rootView)
        // Read once at construction, so a listener registered later is never called from here.
        originalListener = TouchListenerRegistry.getOnTouchListener(hostView)
    }

    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        val rootView: View? = rootViewRef.get()
        val hostView: View? = hostViewRef.get()
        // Views are weakly held; once either is collected the mapping is skipped, but the earlier
        // listener still runs.
        if (null != rootView && null != hostView) {
            if (motionEvent.action == MotionEvent.ACTION_UP) {
                ViewMappingHelper.applyMapping(mapping, rootView, hostView)
            }
        }
        // Only the earlier listener can consume the event; without one, onTouch always returns
        // false.
        if (null != originalListener && originalListener.onTouch(view, motionEvent)) {
            return true
        }
        return false
    }
}
