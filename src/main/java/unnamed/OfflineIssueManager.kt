/*
 * Keeps magazine issues available offline: it downloads their page records and files, merges
 * spread images, and forgets or deletes issues. A download starts in downloadIssue, which launches
 * runDownload on appScope. runDownload sets the offline flag, gets a ticket under apiTokenLock,
 * saves the publication, fetches the archive and cover, stores the page rows, and then runs
 * syncAllIssues to download page files and tidy the database. issueJobs keeps one job per issue
 * id, and onStop cancels and clears them all. A full sync also starts as soon as the object is
 * constructed.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.telsanex.bliss.network.model.APIToken
import com.telsanex.data.model.magazine.Magazine
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Request
import retrofit2.HttpException

/**
 * Of the lifecycle callbacks, only onStop does any work; the others are empty.
 */
class OfflineIssueManager(
    private val appLifecycle: AppLifecycle,
    val appScope: CoroutineScope,
    val context: Context,
    val storageHelper: IssueFileStorage,
    private val coverHelper: CoverHelper,
    private val dataService: DataService,
    private val apiService: BlissApi,
    private val mapper: ParutionPersister,
    private val syncHelper: AppEnvironment,
    private val accountHelper: AccountHelper,
    val appDispatchers: AppDispatchers,
    private val rightsAPIService: RightsApiService,
    rightsDataSource: RightDataSource,
    private val monitorNetworkConnection: NetworkMonitor,
) : DefaultLifecycleObserver {

    // Computed once: spread images are halved on tablets or on small screens.
    private var downscaleBitmaps: Boolean? = null
    /**
     * Cleared at the start of each refreshCache and again in onStop.
     */
    private val pendingIssueIds = hashMapOf<String, Any>()
    val processedIssueIds = mutableSetOf<String>()
    /**
     * Added to the coroutine context of every download job that downloadIssue launches.
     */
    private val downloadConfig = DownloadConfig(0)

    init {
        // Runs asynchronously, so construction does not wait for it; a failed sync is only logged,
        // through syncAllIssues's runCatching.
        appScope.launch {
            refreshCache()
        }
    }

    /**
     * Locked around each token request in fetchApiToken and released in a finally block.
     */
    private val apiTokenLock = ApiTokenLock(1)
    /**
     * An entry stays after its job finishes, until onStop clears the map or a new download for the
     * same id replaces it.
     */
    private val issueJobs = mutableMapOf<String, Job>()

    /**
     * The Result from syncAllIssues is discarded, so a failure here is visible only in the log.
     */
    suspend fun refreshCache() {
        pendingIssueIds.clear()
        syncAllIssues()
    }

    /**
     * The issue's stored pages are synced with the flag false before its directory is deleted on
     * the io dispatcher.
     */
    suspend fun cleanUpIssue(issue: Magazine) {
        prepareIssue(issue)
        val issueId = issue.id
        withContext(appDispatchers.io) {
            deleteIssueFiles(issueId)
        }
    }

    suspend fun fetchPagesAndSave(
        issueId: String,
        pageFrom: Int,
        pageTo: Int,
        clear: Boolean,
    ) {
        // Network fetch on io; runDownload calls this with the full range 1 to nbPages and clear
        // set to true.
        val pages = withContext(appDispatchers.io) {
            fetchPages(issueId, pageFrom, pageTo)
        }
        syncHelper.savePages(pages = pages, clear = clear)
    }

    /**
     * Identical to prepareIssue except that syncPages gets true instead of false as its third
     * argument.
     */
    suspend fun syncIssuePages(issue: Magazine) {
        val issueId = issue.id
        val pages = withContext(appDispatchers.io) {
            loadIssuePages(issueId)
        }
        syncHelper.syncPages(issueId, pages, true, null)
    }

    /**
     * Writes the left and right images side by side into one JPEG. Example: two 1600x2000 pages
     * with halving become 800x1000 each, on a 1600x1000 canvas. The file is written twice, once
     * after the left half is drawn and again after the right.
     */
    fun mergeSpreadImages(
        context: Context,
        outputPath: String,
        leftPath: String,
        rightPath: String,
    ) {
        // Worked out on the first call and cached for the life of this instance. The !! throws if
        // no display metrics come back. A 1080x2340 phone has a shorter side of 1080, so it
        // halves; a 1440x3200 phone halves only if it is a tablet.
        if (downscaleBitmaps == null) {
            val isTablet = DeviceUtils.isTablet(context.applicationContext)
            val displayMetrics = DeviceUtils.getDisplayMetrics(context)!!
            val minDimension = min(displayMetrics.widthPixels, displayMetrics.heightPixels)
            downscaleBitmaps = isTablet || minDimension <= 1080
        }
        val shouldDownscale = downscaleBitmaps ?: true
        val leftSize = getImageSize(path = leftPath, halve = shouldDownscale)
        val rightSize = getImageSize(path = rightPath, halve = shouldDownscale)
        // The total width is the sum of both widths and the height is the taller of the two, so a
        // shorter page leaves the canvas blank below it.
        val totalWidth = leftSize[0] + rightSize[0]
        val totalHeight = leftSize[1].coerceAtLeast(rightSize[1])
        // A zero total width or height throws ArithmeticException before any pixels are decoded.
        if (totalHeight != 0 && totalWidth != 0) {
            val leftBitmap = BitmapFactory.decodeFile(leftPath)
            if (leftBitmap != null) {
                // Scaled to the halved size from getImageSize, with filtering on.
                val scaledLeft = if (shouldDownscale) {
                    Bitmap.createScaledBitmap(
                        leftBitmap,
                        leftSize[0],
                        leftSize[1],
                        true,
                    )
                } else {
                    leftBitmap
                }
                val mergedBitmap = Bitmap.createBitmap(
                    totalWidth,
                    totalHeight,
                    Bitmap.Config.ARGB_8888,
                )
                val canvas = Canvas(mergedBitmap)
                // The left half goes at the origin; the right half is drawn later at x equal to
                // the left width.
                canvas.drawBitmap(scaledLeft, 0.0f, 0.0f, null)
                try {
                    try {
                        FileOutputStream(outputPath).use { stream ->
                            mergedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                        }
                    } catch (e: Exception) {
                        // A write error is logged and not rethrown, so the method goes on to the
                        // right half.
                        LogHolder.logger.error()
                    }
                } finally {
                    // When no scaling happened, scaledLeft is leftBitmap itself, so this also
                    // recycles the decoded bitmap.
                    scaledLeft.recycle()
                }
                // Decoded only after the left-only file has been written, so if the right file is
                // missing, outputPath still holds just the left half.
                val rightBitmap = BitmapFactory.decodeFile(rightPath)
                if (rightBitmap != null) {
                    val scaledRight = if (shouldDownscale) {
                        Bitmap.createScaledBitmap(
                            rightBitmap,
                            rightSize[0],
                            rightSize[1],
                            true,
                        )
                    } else {
                        rightBitmap
                    }
                    canvas.drawBitmap(scaledRight, leftSize[0].toFloat(), 0.0f, null)
                    try {
                        try {
                            // Overwrites the earlier file with the finished two-page image.
                            FileOutputStream(outputPath).use { stream ->
                                mergedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                            }
                        } catch (e: Exception) {
                            LogHolder.logger.error()
                        }
                    } finally {
                        scaledRight.recycle()
                        // The merged bitmap is unusable after this point.
                        mergedBitmap.recycle()
                    }
                } else {
                    LogHolder.logger.warn()
                    throw FileNotFoundException("missing right file $rightPath")
                }
            } else {
                LogHolder.logger.warn()
                throw FileNotFoundException("missing left file $leftPath")
            }
        } else {
            throw ArithmeticException("zero size $totalWidth $totalHeight")
        }
    }

    /**
     * Reads only the header bounds, so no pixel memory is allocated. The result is [width,
     * height], halved by integer division: 1601x2000 becomes 800x1000.
     */
    fun getImageSize(
        path: String,
        halve: Boolean,
    ): IntArray {
        val size = IntArray(2)
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        BitmapFactory.decodeFile(path, options)
        size[0] = options.outWidth
        size[1] = options.outHeight
        return if (halve) {
            intArrayOf(size[0] / 2, size[1] / 2)
        } else {
            size
        }
    }

    /**
     * Only clears the offline flag and the synced-set entry; unlike forceDeleteIssue, the files on
     * disk are left in place.
     */
    suspend fun forgetIssue(issue: Magazine) {
        withContext(appDispatchers.io) {
            removeIssueRecord(issue)
        }
        val issueId = issue.id
        syncHelper.syncedIssues.remove(issueId)
    }

    /**
     * Any exception stops the loop, is logged, and is returned as a failed Result. Pages with
     * status 1 skip the download and database steps, but every page still gets its PDF cache
     * cleanup.
     */
    suspend fun syncAllIssues(): Result<Unit> {
        return runCatching {
            val startTime = System.currentTimeMillis()
            val pages = withContext(appDispatchers.io) {
                loadAllPages()
            }
            for ((index, page) in pages.withIndex()) {
                val status = page.status
                if (status != 1) {
                    withContext(appDispatchers.default) {
                        // A blocking OkHttp call, run on the default dispatcher.
                        downloadPageFiles(page = page, status = status)
                    }
                    withContext(appDispatchers.io) {
                        syncPagesToDb(page = page, status = status)
                    }
                }
                withContext(appDispatchers.default) {
                    deletePdfCache(page = page)
                }
            }
            withContext(appDispatchers.io) {
                // Once every page is handled, pages no longer wanted are dropped, and then the
                // synced-issue set is emptied.
                finishSync()
            }
            syncHelper.syncedIssues.clear()
            val elapsed = System.currentTimeMillis() - startTime
            LogHolder.logger.info(elapsed)
        }.onFailure { exception ->
            LogHolder.logger.error()
        }
    }

    /**
     * Returns at once. A new job is launched only when no active job exists for the id, so a
     * finished or cancelled job is replaced.
     */
    fun downloadIssue(issue: Magazine) {
        val existingJob = issueJobs.get(issue.id)
        val jobRunning = existingJob?.isActive == true
        if (!jobRunning) {
            val downloadContext = appDispatchers.default + downloadConfig
            val newJob = appScope.launch(downloadContext) {
                runDownload(issue)
            }
            issueJobs.put(issue.id, newJob)
        }
    }

    fun getAssetUrl(issueId: String): String {
        return "file://" + storageHelper.getAssetsDir(issueId) + "/asset/"
    }

    suspend fun fetchApiToken(issue: Magazine): APIToken {
        apiTokenLock.lock()
        // The lock is released in finally even when the request throws.
        val token = try { withContext(appDispatchers.default) {
            requestApiToken(issue)
        } } finally { apiTokenLock.unlock() }
        return token
    }

    suspend fun prepareIssue(issue: Magazine) {
        val issueId = issue.id
        val pages = withContext(appDispatchers.io) {
            loadPagesToPrepare(issueId)
        }
        syncHelper.syncPages(issueId, pages, false, null)
    }

    override fun onCreate(owner: LifecycleOwner) {
    }

    override fun onStart(owner: LifecycleOwner) {
    }

    override fun onResume(owner: LifecycleOwner) {
    }

    override fun onPause(owner: LifecycleOwner) {
    }

    override fun onStop(owner: LifecycleOwner) {
        // Cancels every download job; clearing the map afterwards lets downloadIssue start each
        // issue afresh.
        issueJobs.values.forEach { job ->
            job.cancel(null)
        }
        issueJobs.clear()
        pendingIssueIds.clear()
    }

    override fun onDestroy(owner: LifecycleOwner) {
    }

    /** Forgets an issue kept offline and deletes its files. */
    fun forceDeleteIssue(issue: IssueItem) = appScope.launch(appDispatchers.io) {
        // An item without an identifier is ignored. Otherwise the flag is cleared first, then the
        // synced set, then the directory.
        val id = issue.identifier ?: return@launch
        dataService.setWantedOffline(id, false)
        syncHelper.syncedIssues.remove(id)
        deleteIssueFiles(id)
    }

    /** Keeps [issue] offline: its page rows from the server, then their files. */
    private suspend fun runDownload(issue: Magazine) {
        // Set before any network call, so the flag stays on if a later step fails or returns
        // early.
        withContext(appDispatchers.io) { dataService.setWantedOffline(issue.id, true) }
        // A null body ends the download silently, with the flag already set.
        val parution = apiService.getParutionElisa(fetchApiToken(issue).token, PAGE_TYPE).body() ?: return
        mapper.savePublication(parution)
        // The issue's archive (unpacked beside it) and its cover (with its small copy).
        withContext(appDispatchers.io) {
            // A null URL skips that item; the parent directory is created before each download job
            // runs.
            listOf(storageHelper.getAssetsZipPath(issue.id) to parution.assets?.url,
                File(storageHelper.getIssueDir(issue.id), "cover.jpg").path to parution.cover).forEach { (path, url) ->
                if (url != null) DownloadCoverJob(syncHelper, path.also { File(it).parentFile?.mkdirs() }, url, issue.id).invoke()
            }
        }
        fetchPagesAndSave(issue.id, 1, parution.nbPages, clear = true)
        // getOrThrow rethrows a sync failure, so the launched job ends with that exception.
        syncAllIssues().getOrThrow()
    }

    private suspend fun requestApiToken(issue: Magazine): APIToken = ticket(issue.id)

    /** A full ticket when the server grants the user the issue, else the preview ticket. */
    private suspend fun ticket(issueId: String): APIToken = try {
        // Only an HttpException falls back to the preview ticket; any other error propagates to
        // the caller.
        apiService.postTicketByHash(ReaderHelper.AUTH_PROVIDER, issueId, null, emptyMap<String, String>())
    } catch (e: HttpException) {
        apiService.getTicketByHash(issueId)
    }

    private fun loadAllPages(): List<IssuePage> = dataService.offlinePages()

    private fun downloadPageFiles(page: IssuePage, status: Int) {
        val file = storageHelper.getPageFile(page.number, false, page.issueId).apply { parentFile?.mkdirs() }
        syncHelper.httpClient.newCall(Request.Builder().url(page.url).build()).execute().use { response ->
            if (!response.isSuccessful) throw FileNotFoundException("page ${page.number} of ${page.issueId}: ${response.code}")
            file.writeBytes(response.body!!.bytes())
        }
    }

    private fun syncPagesToDb(page: IssuePage, status: Int) {
        // Syncs one page at a time, with the flag true.
        syncHelper.syncPages(page.issueId, listOf(page), true, null)
    }

    private suspend fun deletePdfCache(page: IssuePage) = pdfCleanupCoroutine(this, page)

    private fun finishSync() = dataService.dropUnwantedPages()

    private fun loadPagesToPrepare(issueId: String): List<IssuePage> = dataService.offlinePages(issueId)

    private fun deleteIssueFiles(issueId: String) {
        // Removes the whole issue directory, which includes its pages, assets and cover.
        storageHelper.fsHelper.delete(File(storageHelper.getIssueDir(issueId)))
    }

    private fun removeIssueRecord(issue: Magazine) = dataService.setWantedOffline(issue.id, false)

    /** The pages [pageFrom] to [pageTo] of [issueId] that the user's ticket opens. */
    private suspend fun fetchPages(issueId: String, pageFrom: Int, pageTo: Int): List<IssuePage> {
        val token = ticket(issueId).token
        // One request per page number, made in order. A page whose body or URL is null is skipped,
        // so for 1..3 with page 2 missing the list holds pages 1 and 3. When pageFrom is greater
        // than pageTo, the list is empty.
        return (pageFrom..pageTo).mapNotNull { number ->
            apiService.getPage(token, number, PAGE_TYPE).body()?.url?.let { IssuePage(number, issueId, it, null, false) }
        }
    }

    private fun loadIssuePages(issueId: String): List<IssuePage> = dataService.offlinePages(issueId)

    private companion object {
        const val PAGE_TYPE = ReaderHelper.PAGE_TYPE
    }
}
