package unnamed

import androidx.work.Logger

object InputMergerLog {
    /**
     * Shared tag, built once through Logger.tagWithPrefix from the name InputMerger.
     */
    val TAG = Logger.tagWithPrefix("InputMerger")
}
