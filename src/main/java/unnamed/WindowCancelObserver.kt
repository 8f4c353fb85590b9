package unnamed

import androidx.fragment.app.FragmentActivity

class WindowCancelObserver(
    owner: FragmentActivity,
    @JvmField val kind: Int
) : LifecycleEventListener {
    @JvmField
    val owner: LifecycleActivity = owner

    override fun onStateChanged(source: LifecycleOwner, event: LifecycleEvent) {
        // Kind 0 only cancels pending input on ON_STOP. Any other kind forwards the event to the
        // activity.
        when (kind) {
            0 -> {
                if (event == LifecycleEvent.ON_STOP) {
                    // peekDecorView is null until the decor view exists, and then nothing is
                    // cancelled.
                    owner.getWindow()?.peekDecorView()?.cancelPendingInputEvents()
                }
            }
            else -> LifecycleActivity.dispatchLifecycleEvent(owner, source, event)
        }
    }
}
