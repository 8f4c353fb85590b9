/*
 * Reads and writes magazine issues in the database's issue table. Every write runs its statement
 * first, inside issueQueries.transaction for the insert and the main update, and only then
 * notifies listeners, so observers such as the flows from observeIssues re-run and see the new
 * rows. Reads either run once (findMagazineById, exists) or return a query for callers to observe,
 * and toMagazine is the shared Magazine constructor for row mappers. Whenever a write stores a
 * cover, the cover comes from coverHelper by the issue's id.
 */
package unnamed

import app.cash.sqldelight.db.SqlDriver
import com.telsanex.data.model.magazine.Magazine
import java.time.LocalDate

/**
 * Every method casts database to AppDatabaseImpl and throws ClassCastException for any other
 * AppDatabase.
 */
class MagazineRepository(
    val database: AppDatabase,
    private val coverHelper: CoverHelper,
    private val appDispatcher: AppDispatchers
) {
    /**
     * Exposes the dispatcher set given at construction.
     */
    val dispatchers: AppDispatchers get() = appDispatcher

    /** Itself as the list view models reach its database. */
    val dataSources get() = LocalDataSources(this)
    /**
     * Each read builds a new LocalDataSources around this repository.
     */
    val localDataSources get() = dataSources

    /** The row mapper of the issues read last. */
    fun issueDataObjectMapper(cursor: SqlCursor) = issueLastAccessMapper(cursor)

    /** Records that the user read issue [id] up to [page] (from 1), now. */
    fun updateLastSeenPage(id: String, page: Int) {
        (database as AppDatabaseImpl).issueQueries.driver.execute(null,
            "UPDATE issue SET last_seen_page = ?, last_access = ? WHERE id = ?", 3) {
            // Parameters are bound by zero-based index, in the order of the ? marks, and their
            // number matches the 3 passed to execute. For example, page 12 stores last_seen_page
            // 12 and sets last_access to the current epoch milliseconds.
            bindLong(0, page.toLong())
            bindLong(1, System.currentTimeMillis())
            bindString(2, id)
        }
        (database as AppDatabaseImpl).issueQueries.driver.notifyListeners("issue")
    }

    fun findMagazineById(id: String): Magazine? {
        val issueQueries = (database as AppDatabaseImpl).issueQueries
        val mapper = MagazineByIdMapper(0, this)
        // The nullable cast lets e() yield null.
        return IssueByIdQuery(issueQueries, id, IssueRowAdapter(mapper, issueQueries, 0), 3).executeAsOneOrNull() as Magazine?
    }

    /**
     * The null or non-null state of brandId and issueId selects one of four queries, with
     * appDispatcher.io passed to FlowQuery.mapToList.
     */
    fun observeIssues(limit: Int, brandId: String?, issueId: String?) = FlowQuery.mapToList(
        FlowQuery.asFlow(
            if (brandId == null) {
                // With neither key given, every issue is read through AllIssuesQuery with the ALL
                // mapper.
                if (issueId == null) {
                    val issueQueries = (database as AppDatabaseImpl).issueQueries
                    AllIssuesQuery(issueQueries, limit, IssueListRowAdapter(IssueItemMapper.ALL, issueQueries, 2))
                } else {
                    val issueQueries = (database as AppDatabaseImpl).issueQueries
                    // Shares IssuesByKeyQuery with the brand-only branch; here the key is issueId
                    // and the last argument is 1, not 0.
                    IssuesByKeyQuery(
                        issueQueries,
                        issueId,
                        limit,
                        IssueListRowAdapter(IssueItemMapper.BY_ISSUE, issueQueries, 3),
                        1
                    )
                }
            } else if (issueId == null) {
                // With a brand only, the query is keyed by brandId and uses the BY_BRAND mapper.
                val issueQueries = (database as AppDatabaseImpl).issueQueries
                IssuesByKeyQuery(
                    issueQueries,
                    brandId,
                    limit,
                    IssueListRowAdapter(IssueItemMapper.BY_BRAND, issueQueries, 0),
                    0
                )
            } else {
                // With both keys given, this is the one query that filters on brand and issue
                // together.
                val issueQueries = (database as AppDatabaseImpl).issueQueries
                IssuesByBrandAndIssueQuery(
                    issueQueries,
                    brandId,
                    issueId,
                    limit,
                    IssueListRowAdapter(IssueItemMapper.BY_BRAND_AND_ISSUE, issueQueries, 1)
                )
            }
        ),
        appDispatcher.io
    )

    /**
     * Runs the by-id query once and reads a Boolean rather than a row.
     */
    fun exists(id: String): Boolean {
        val issueQueries = (database as AppDatabaseImpl).issueQueries
        // QueryMappers.EXISTS must make d() yield a Boolean, or the cast throws.
        return IssueByIdQuery(issueQueries, id, QueryMappers.EXISTS, 0).executeAsOne() as Boolean
    }

    /**
     * Only the brand name, id, release date, cover and siblings reach the insert; the magazine's
     * other fields are not written here.
     */
    fun saveMagazine(magazine: Magazine) {
        val issueQueries = (database as AppDatabaseImpl).issueQueries
        val id = magazine.magazineId
        val brandName = magazine.brandName
        val releaseDate = magazine.releaseDate
        // The cover comes from coverHelper by id, not from the magazine.
        val cover = coverHelper.coverFor(id)
        val siblings = magazine.siblings
        // With noEnclosing set to false, the insert may join a transaction the caller already
        // holds.
        issueQueries.transaction(false, InsertIssueBody(issueQueries, brandName, id, releaseDate, cover, siblings))
        // The notification follows issueQueries.transaction, so listeners run only after the insert has gone through.
        issueQueries.notifyQueries(-1990274173, IssueQueryNotifications.ON_ISSUE_INSERTED)
    }

    fun updateMagazine(item: Magazine, updateSiblings: Boolean) {
        val appDatabase = database as AppDatabaseImpl
        val issueQueries = appDatabase.issueQueries
        // The cover is recomputed from coverHelper rather than taken from item.
        val cover = coverHelper.coverFor(item.magazineId)
        // Argument order must match UpdateIssueBody's parameters exactly. isFree and hasToc are
        // both Boolean, and pages and number are both Int, so a swap would still compile but would
        // store the wrong column values.
        val body = UpdateIssueBody(
            issueQueries,
            cover,
            item.releaseDate,
            item.category,
            item.isFree,
            item.hasToc,
            item.pages,
            item.brandName,
            item.formatRatio,
            item.number,
            item.magazineId,
            item.storeProductId,
            item.availableFormat,
            item.periodicity,
            item.availableForSale
        )
        issueQueries.transaction(false, body)
        // Siblings keep their stored value unless updateSiblings is true.
        issueQueries.notifyQueries(1361111480, IssueQueryNotifications.ON_ISSUE_UPDATED)

        // Siblings get their own UPDATE only on request, using the same key 805254718 for the
        // statement and its notification.
        if (updateSiblings) {
            val siblingQueries = appDatabase.issueQueries
            val id = item.magazineId
            // This runs after the main transaction and outside it, so a failure here leaves the
            // other columns already updated.
            val binder = SiblingsBinder(item.siblings, id, siblingQueries, 0)
            (siblingQueries.driver as SqlDriver).b(805254718, "UPDATE issue SET siblings = ? WHERE id = ?", binder)
            siblingQueries.notifyQueries(805254718, IssueQueryNotifications.ON_SIBLINGS_UPDATED)
        }
    }

    /**
     * Returns the query object itself; callers decide whether to run or observe it.
     */
    fun observeMagazine(id: String) = (database as AppDatabaseImpl).issueQueries.let { issueQueries ->
        IssueByIdQuery(issueQueries, id, IssueRowAdapter(ObservedMagazineMapper(this), issueQueries, 1), 4)
    }


    fun updateDownloadState(id: String, date: Long?, wantedOffline: Boolean) {
        val issueQueries = (database as AppDatabaseImpl).issueQueries
        // A null date throws NullPointerException here, before any UPDATE is issued.
        val lastDownload: Long = date!!
        // The binder receives id, date and flag, while the statement's marks take wanted_offline,
        // last_dl and then id, in that order.
        val binder = DownloadStateBinder(id, lastDownload, wantedOffline)
        (issueQueries.driver as SqlDriver).b(
            1492353949,
            "UPDATE issue SET wanted_offline = ?, last_dl = ? WHERE id = ?",
            binder
        )
        // Listeners are notified only after the UPDATE has been executed.
        issueQueries.notifyQueries(1492353949, IssueQueryNotifications.ON_DOWNLOAD_STATE_UPDATED)
    }

    companion object {
        /**
         * Null availableFormat and siblings become empty lists. The argument order differs from
         * Magazine's constructor, and the second-to-last Magazine argument is always null.
         */
        @JvmStatic
        fun toMagazine(
            repository: MagazineRepository,
            magazineId: String,
            cover: String,
            number: Int,
            pages: Int,
            siblings: List<Magazine>?,
            availableForSale: Boolean?,
            releaseDate: LocalDate,
            formatRatio: Float,
            hasToc: Boolean,
            isFree: Boolean,
            availableFormat: List<String>?,
            bookmarked: Boolean,
            lastSeenPage: Int,
            synced: Boolean,
            wantedOffline: Boolean,
            downloadedPages: Int?,
            totalPages: Int?,
            lastDownload: Long,
            storeProductId: String?,
            periodicity: String?,
            brandName: String,
            category: String,
            titleId: String,
            title: String,
            brandId: String,
            categoryId: String
        ): Magazine = Magazine(
            magazineId,
            brandId,
            brandName,
            categoryId,
            category,
            titleId,
            title,
            number,
            pages,
            cover,
            availableForSale,
            releaseDate,
            formatRatio,
            hasToc,
            isFree,
            availableFormat ?: emptyList(),
            bookmarked,
            lastSeenPage,
            synced,
            wantedOffline,
            downloadedPages,
            totalPages,
            lastDownload,
            storeProductId,
            periodicity,
            null,
            siblings ?: emptyList()
        )
    }
}
