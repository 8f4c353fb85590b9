/*
 * Catches what an issue download coroutine throws and writes it to the app's logger instead of
 * letting it crash the process.
 */
package unnamed

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/** Added to every issue download job: a failed download is logged and does not reach the app scope. */
class DownloadConfig(@Suppress("UNUSED_PARAMETER") kind: Int) :
    AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    /**
     * Registered under CoroutineExceptionHandler's key, so a job whose context holds this element
     * calls here with its uncaught exception.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        LogHolder.logger.error(exception)
    }
}
