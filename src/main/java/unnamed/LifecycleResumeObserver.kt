/*
 * Links a lifecycle to a suspended coroutine. Once registered as an observer, it waits for
 * ON_RESUME, the event that upTo returns for RESUMED. It then unregisters, runs the block and
 * resumes the continuation with the block's result or thrown exception. If ON_DESTROY comes first,
 * it unregisters and resumes with LifecycleDestroyedException.
 */
package unnamed

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleDestroyedException
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation

class LifecycleResumeObserver(
    private val lifecycle: Lifecycle,
    private val continuation: CancellableContinuation<Any?>,
    private val block: () -> Any?) : LifecycleEventObserver {

        private val targetState = Lifecycle.State.RESUMED

        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (event == Lifecycle.Event.Companion.upTo(targetState)) {
                // The observer is removed before the block runs, so events raised while it runs
                // cannot reach it.
                lifecycle.removeObserver(this)
                val result = runCatching(block)
                continuation.resumeWith(result)
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                lifecycle.removeObserver(this)
                continuation.resumeWithException(LifecycleDestroyedException())
            }
        }
    }
