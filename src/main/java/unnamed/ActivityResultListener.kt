/*
 * Hands each result code and its optional Intent to the owner's handleResult, with null as the
 * third argument.
 */
package unnamed

import android.content.Intent

class ActivityResultListener(
    val owner: ResultHandler,
) : ResultCallback {

    override fun onResult(code: Int, data: Intent?) {
        // The third argument is always null on this path.
        owner.handleResult(code, data, null)
    }
}
