package unnamed

import java.util.concurrent.CancellationException

public abstract class DispatchedTask(
  public var resumeMode: Int,
) : ig6(0L, vg6.g) {
  public abstract val delegate: hy0<Any?>

  public abstract fun takeState(): Any?

  public abstract fun cancelCompletedResult(takenState: Any?, cause: CancellationException)

  public open fun getSuccessfulResult(state: Any?): Any? =
    state

  public open fun getExceptionalResult(state: Any?): Throwable? =
    (state as? ap0)?.a

  override fun run() {
    var fatalException: Throwable? = null
    try {
      val delegate = delegate as lh1<Any?>
      val continuation = delegate.e
      val task = delegate.g
      val context = continuation.context
      // oldValue is put back in the inner finally, unless updateContext exists and k0() returns
      // false.
      val oldValue = mi6.c(context, task)
      val updateContext = if (oldValue !== mi6.a) bm.R0(continuation, context, oldValue) else null
      try {
        val state = takeState()
        val exception = getExceptionalResult(state)
        // The job is looked up only for a successful state in a resume mode accepted by oh1.a; an
        // exceptional state resumes with its exception.
        val job =
          if (exception == null && oh1.a(resumeMode))
            continuation.context[sh2.b]
          else null
        // When the job is no longer active, the taken state goes to cancelCompletedResult and the
        // continuation resumes with the job's cancellation cause.
        if (job != null && !job.b()) {
          val cause = (job as r23).J()
          cancelCompletedResult(state, cause)
          continuation.resumeWith(bn5.a(cause))
        } else {
          if (exception != null) {
            continuation.resumeWith(bn5.a(exception))
          } else {
            continuation.resumeWith(getSuccessfulResult(state))
          }
        }
      } finally {
        if (updateContext == null || updateContext.k0()) {
          mi6.a(context, oldValue)
        }
      }
    } catch (e: Throwable) {
      fatalException = e
    } finally {
      // The task context has nothing to release once the task is done.
      val result = runCatching { }
      handleFatalException(fatalException, result.exceptionOrNull())
    }
  }

  public fun handleFatalException(
    exception: Throwable?,
    finallyException: Throwable?,
  ) {
    // With both present, finallyException is attached to exception, and exception becomes the
    // reported cause.
    if (exception === null && finallyException === null) return
    if (exception !== null && finallyException !== null) {
      js1.a(exception, finallyException)
    }
    val cause = exception ?: finallyException
    // cause is never null here because the early return covers the case where both are null.
    val reason =
      pe3(
        "Fatal exception in coroutines machinery for $this. " +
          "Please read KDoc to 'handleFatalException' method and report this incident to maintainers",
        cause!!
      )
    hl.L(delegate.context, reason)
  }
}
