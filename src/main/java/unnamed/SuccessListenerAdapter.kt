/*
 * Wraps a function as a task success listener, passing the result on and ignoring what the
 * function returns.
 */
package unnamed

import com.google.android.gms.tasks.OnSuccessListener

/** Hands a task's result to [function] ([kind] 1: the update checker's result handling). */
class SuccessListenerAdapter(val kind: Int, val function: (Any?) -> Any?) : OnSuccessListener<Any?> {
    override fun onSuccess(result: Any?) {
        function(result)
    }
}
