/*
 * Launches a SyncIdsLaunch coroutine in the lifecycle scope of the given fragment and passes along
 * the name, ids and silent-mode flag.
 */
package unnamed

class IdsDispatcher(@JvmField val viewModel: NewslettersFragment) {
    fun launchSync(name: String, ids: List<*>, silentMode: Boolean) {
        CoroutinesKt.launch(
            LifecycleScopes.scopeOf(viewModel),
            null,
            null,
            SyncIdsLaunch(
                viewModel,
                name,
                ids,
                null,
                silentMode
            ),
            3
        )
    }
}
