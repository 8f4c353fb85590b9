/*
 * Drives the issue page's data. loadMagazine observes the issue's row together with the stored
 * rights, and republishes the issue, its readability and its siblings on each change. It starts
 * the issue's catalog sync through syncSession each time the issue is published.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToOneOrNull
import com.telsanex.data.model.magazine.Magazine
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.withContext

/** An issue as its page shows it: the magazine, and whether the user's rights let them read it. */
class MagazineDetails(val magazine: Magazine, val canRead: Boolean)

/** The issue page's state once its issue is loaded; the presenter names [details] its data. */
class MagazineDetailsState(val details: MagazineDetails) {
    val data: MagazineDetails get() = details
}

/** Whether the issue page is loading, and whether its load failed. */
data class MagDetailState(val isLoading: Boolean, val hasError: Boolean)

/**
 * The issue page's view model: the issue (kept up to date from the database), its rights, its
 * last issues and the state of its download.
 */
class ViewModelHost(
    private val magazineRepository: MagazineRepository,
    private val rightDataSource: RightDataSource,
    private val dispatchers: AppDispatchers,
    private val trackingHelper: TrackingHelper,
    private val syncSession: SyncSessionJob,
) : ViewModel() {

    val magazine = MutableLiveData<Magazine?>()
    val details = MutableLiveData<MagazineDetailsState>()
    val isLoading = MutableLiveData(false)
    val lastIssues = MutableLiveData<List<Magazine>>()

    /** The download's state as [MagazineIssuePresenter.setProcessType] reads it. */
    val issueStateNotifier: LiveData<Int> = MutableLiveData(IDLE)

    /** Loads the issue [id] and follows its changes and the stored rights until the calling scope ends. */
    suspend fun loadMagazine(id: String) {
        isLoading.value = true
        // mapToOneOrNull runs the query on the io dispatcher and emits null while the issue is not
        // stored; the query re-runs on each issue, title or brand change.
        val issues = magazineRepository.observeMagazine(id).asFlow().mapToOneOrNull(dispatchers.io)
        // Combining with the rights makes a rights change re-emit the same issue, so canRead is
        // recomputed; the rights value itself is ignored, and checkRight reads them again.
        issues.combine(rightDataSource.rights) { found, _ -> found }.collect { found ->
            val issue = found as Magazine?
            val canRead = issue != null && withContext(dispatchers.io) { issue.isFree || rightDataSource.checkRight(id) }
            magazine.value = issue
            issue?.let {
                details.value = MagazineDetailsState(MagazineDetails(it, canRead))
                lastIssues.value = it.siblings
                // The issue is fetched again from the catalog once, in the sessions' scope.
                syncSession(it)
            }
            // Loading ends at the first emission, even when the issue is not found.
            isLoading.value = false
        }
    }

    /** Tracks that the user opened the issue in the reader. */
    fun onReaderOpened() {
        // Nothing is tracked before the issue has loaded.
        magazine.value?.let { trackingHelper.trackEvent(MagazineEvent(it, MagazineEvent.READ)) }
    }

    companion object {
        const val IDLE = 0
        const val DOWNLOADING = 1
        const val DONE = 2
        const val FAILED = 3
    }
}
