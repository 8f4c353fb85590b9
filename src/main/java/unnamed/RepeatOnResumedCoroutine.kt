/*
 * Hands the activity, the resumed stage and an orchestrator block to repeatOnLifecycle.
 */
package unnamed

suspend fun LoginOrchestrator.repeatOnResumed() {
    UiHelpers.repeatOnLifecycle(activity, LifecycleStage.RESUMED, LoginOrchestratorCoroutine(this, null))
}
