/*
 * Gives the small target types that one collector chooses between by kind: queued request blocks,
 * connectivity refreshing, read tracking, session status, user rights and account UI states. The
 * block classes are suspend functions of a coroutine scope; they use neither the scope nor their
 * continuation argument and run one piece of work each. The UI-state classes are either fixed
 * singletons for loading and idle, or carriers of a result value or of a failure's code and
 * message.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import com.telsanex.reader.tracking.model.ReadEvent
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

// The remaining targets of the merged collector's kinds, each with only what the collector uses.

/** A request waiting in the queue; run on the IO dispatcher (kind 0). */
class QueuedRequest(val run: suspend () -> Any?)

/** What runs the queued requests. */
interface RequestProcessor

/**
 * Runs the queued request's lambda and gives back its result as the block's result.
 */
class RequestBlock(
    private val request: QueuedRequest,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = request.run()
}

/** Refreshes what depends on the connection, when it changes (kind 12). */
fun interface ConnectivityRefresher {
    /**
     * Called when the connection changes. It suspends, so callers must be inside a coroutine.
     */
    suspend fun refresh()

    companion object {
        fun refresh(refresher: ConnectivityRefresher, continuation: Continuation<Any?>): Any? = callSuspending(continuation) { refresher.refresh() }
    }
}

/**
 * Reads the processor's appDispatcher, so both names reach the same dispatchers.
 */
val ReaderEventProcessor.dispatchers: AppDispatchers get() = appDispatcher

/** Whether the event is an article's reading rather than the issue's. */
val ReadEvent.details: String? get() = articleId

class ReadTrackingBlock(
    private val tracker: ReaderEventProcessor,
    @Suppress("UNUSED_PARAMETER") hasDetails: Int,
    private val event: ReadEvent,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Any? {
    /**
     * Stores the event in the reader event database; whatever insert returns becomes the block's
     * result.
     */
    override suspend fun invoke(scope: CoroutineScope): Any? = tracker.readerEventDb.insert(event)
}

/** The session's status, as kind 19 keeps it on [SessionStatusViewModel.status]. */
class SessionStatus

/**
 * Holds the status as untyped LiveData, so observers must cast what they read.
 */
class SessionStatusViewModel : ViewModel() {
    val status = MutableLiveData<Any?>()
}

/** The account service's access rights of the user (kinds 17 and 18). */
enum class AccessRight { NO_ADS }

/**
 * Open so that SubscribedRights can extend it. Being a set, it holds each right at most once.
 */
open class UserRights(val rights: Set<AccessRight>)

/** The rights of a subscriber. */
class SubscribedRights(rights: Set<AccessRight>) : UserRights(rights)

/** An account operation's progress (kind 14), as the account screen shows it. */
interface AccountPending

interface AccountDone

interface AccountFailure {
    val code: Int
    val message: String?
}

/**
 * The constructor is private and there is a single INSTANCE. Loading carries no data, so one
 * object serves every use and can be compared by identity.
 */
class LoadingUiState private constructor() {
    companion object {
        @JvmField val INSTANCE = LoadingUiState()
    }
}

class IdleUiState private constructor() {
    companion object {
        @JvmField val INSTANCE = IdleUiState()
    }
}

class DoneUiState(val value: Any?)

class FailureUiState(val code: Int, val message: String?)
