/*
 * Turns process lifecycle callbacks into a state flow: onStart sets Foreground, onStop sets
 * Background, and firstEventsFlow hides the initial null.
 */
package unnamed

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull

/**
 * Whether the app is in front or behind, as the process lifecycle reports it.
 */
class AppLifecycle : DefaultLifecycleObserver {
    /**
     * Starts null so collectors see nothing before the first onStart; as a StateFlow it drops
     * repeats of the same state.
     */
    private val state = MutableStateFlow<AppState?>(null)

    /** The current state first, then each change; nothing until the process has started once. */
    fun firstEventsFlow(): Flow<AppState> = state.filterNotNull()

    override fun onStart(owner: LifecycleOwner) {
        state.value = AppState.Foreground
    }

    override fun onStop(owner: LifecycleOwner) {
        state.value = AppState.Background
    }
}

sealed class AppState {
    object Foreground : AppState()

    object Background : AppState()
}
