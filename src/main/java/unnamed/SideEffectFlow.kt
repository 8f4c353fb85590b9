package unnamed

import kotlinx.coroutines.flow.Flow

/**
 * One of the screens' flow wrappers, [kind] naming which; kind 5 hands on a helper's side effects
 * (such as each purchase the store confirmed) as they come.
 */
class SideEffectFlow<T>(source: Flow<T>, val kind: Int) : Flow<T> by source
