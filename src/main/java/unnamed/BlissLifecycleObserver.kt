/*
 * Creates one AppLifecycle on first use of instance and registers it as an observer of the process
 * lifecycle.
 */
package unnamed

import androidx.lifecycle.ProcessLifecycleOwner

/**
 * Holds the one [AppLifecycle] of the process, registered with the process lifecycle.
 */
class BlissLifecycleObserver private constructor() {
    val registry = AppLifecycle().also { ProcessLifecycleOwner.get().lifecycle.addObserver(it) }

    companion object {
        val instance by lazy { BlissLifecycleObserver() }
    }
}
