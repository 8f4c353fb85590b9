/*
 * Posts the current view-model state as an event unless it is a SuccessHolder, then collects the
 * transformed state flow into the given collector.
 */
package unnamed

class ViewModelCollector(private val viewModel: ArticleViewModel) {
    suspend fun emit(scope: ValueCollector) {
        val state = viewModel.state.value
        if (state !is SuccessHolder) {
            viewModel.events.post(ResultHolder(state))
        }
        
        collectInto(
            this,
            FlowMapper(
                FlowTransform(viewModel.state, StateReducer(state, null), 0),
                0
            ),
            scope
        )
    }
}
