package unnamed

import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class JobListenableFuture(job: JobType) : CallbackFuture<Any?> {
    private val future = SettableResultFuture.create()

    init {
        val callback = MultiActionFunction(3, this)

        // invokeImmediately settles the future even if the job has already finished. onCancelling
        // = false delays the handler until the job fully completes.
        job.invokeOnCompletion(
            onCancelling = false, invokeImmediately = true,
            handler = CompletionAdapter(callback)
        )
    }

    override fun addListener(runnable: Runnable, executor: Executor) =
        future.addListener(runnable, executor)

    override fun cancel(mayInterruptIfRunning: Boolean) =
        future.cancel(mayInterruptIfRunning)

    override fun get() = future.get()

    @Throws(InterruptedException::class, TimeoutException::class)
    override fun get(timeout: Long, unit: TimeUnit?) = future.get(timeout, unit)

    /**
     * Cancellation is judged by the stored value being CancelledState.
     */
    override fun isCancelled() = future.value is CancelledState

    override fun isDone() = future.isDone
}
