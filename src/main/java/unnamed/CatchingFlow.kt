package unnamed

internal class CatchingFlow(private val upstream: ApiClient, private val onError: suspend e32<String?>.(Throwable) -> Unit) : ApiClient {

    override suspend fun collect(collector: e32<String?>) {
        val catchedException = collectCatching(upstream, collector)

        // onError runs only after upstream ends with a caught exception, and on the same
        // collector.
        if (catchedException != null) {
            collector.onError(catchedException)
        }
    }
}
