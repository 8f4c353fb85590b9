package unnamed

import java.io.File
import java.util.concurrent.Callable

/**
 * Resolved on each call; the application context must already be set.
 */
class CacheDirCallable : Callable<File> {
    override fun call(): File {
        return AppContextHolder.applicationContext.cacheDir
    }
}
