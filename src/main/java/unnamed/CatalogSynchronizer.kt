/*
 * Pulls brands, titles and issues from the content API and writes them into the local database,
 * using raw statements on the issue queries' driver and the magazine repository. The companion's
 * mappers convert each API model to a Magazine, which then goes through saveIssue: the cover is
 * stored, the row is inserted when absent and then updated. Brands and titles use an update
 * followed by an insert-or-ignore, so a row is created once and refreshed on later runs.
 * refreshCatalog shares a one-shot signal with signalIssueFetchCanEnd; it cannot return until that
 * signal has been given once, and after that it never waits again.
 */
package unnamed

import com.telsanex.bliss.network.model.APIBrand
import com.telsanex.bliss.network.model.APILastIssue
import com.telsanex.bliss.network.model.APIMonoBrandTitle
import com.telsanex.bliss.network.model.APIParutionCatalogElisa
import com.telsanex.bliss.network.model.APISibling
import com.telsanex.bliss.network.model.APITitleParution
import com.telsanex.bliss.network.model.body.APIParutions
import com.telsanex.data.model.magazine.Magazine
import com.telsanex.data.model.magazine.Sibling
import java.text.Normalizer
import kotlinx.coroutines.CompletableDeferred

/**
 * Brings the catalog of the content API into the local database: brands, titles and their issues.
 * New issues are inserted, known ones updated; their reading and download state stay as stored.
 */
class CatalogSynchronizer internal constructor(
    private val api: BlissApi,
    private val database: AppDatabase,
    private val magazineRepository: MagazineRepository,
    private val coverHelper: CoverHelper,
) {
    /**
     * One-shot: completing it a second time does nothing, so after the first signal every later
     * refresh passes its await at once.
     */
    private val issueFetchCanEnd = CompletableDeferred<Unit>()

    /** The rights are known: a running issue fetch may end. */
    fun signalIssueFetchCanEnd() {
        issueFetchCanEnd.complete(Unit)
    }

    /**
     * Stores the brands, the titles and the last issues of every title. The issues are stored
     * before the wait, but the call returns only once [signalIssueFetchCanEnd] was called. Returns
     * false when the title catalog could not be read.
     */
    suspend fun refreshCatalog(): Boolean {
        // A missing store-info body gives no brands, which leaves every title below without a
        // matching brand.
        val brands = api.getStoreInfo().body()?.brands.orEmpty()
        brands.forEach { saveBrand(it) }
        // Brands may already be written when this returns false.
        val titles = api.getTitleCatalog(PARUTIONS_PER_TITLE).body()?.titles ?: return false
        // A title takes the id of the first brand whose titres list contains it, or "" when none
        // does. For example, a title T listed by brands B1 and B2 is stored under B1.
        titles.forEach { title -> saveTitle(title, brands.firstOrNull { title.id in it.titres.orEmpty() }?.id ?: "") }
        // Observers of the brand and title tables are told once, after all brands and titles are
        // written, rather than once per row.
        driver().notifyListeners("brand", "title")
        for (title in titles) {
            // Issues are fetched title by title with one request each. A missing body skips that
            // title, and siblings are not updated on this path.
            api.getTitleParutions(title.id).body()?.forEach { saveIssue(it.toMagazine(title), false) }
        }
        // Suspends until signalIssueFetchCanEnd has been called. If it never is, this call never
        // returns, even though all data is already stored.
        issueFetchCanEnd.await()
        return true
    }

    /** Fetches the issues whose hashes are in [list] and stores them. */
    suspend fun syncIssues(list: ArrayList<Any?>) {
        val hashes = list.mapNotNull { it?.toString() }
        // Null entries are dropped. When none are left, no request is made.
        if (hashes.isEmpty()) return
        api.getParutions(APIParutions(hashes)).body()?.forEach { saveIssue(it.toMagazine(), false) }
    }

    /** Fetches again every stored issue, so page counts and sale state follow the catalog. */
    suspend fun syncPages() {
        // The cast requires the database to be an AppDatabaseImpl; any other AppDatabase throws
        // ClassCastException here.
        val driver = (database as AppDatabaseImpl).issueQueries.driver
        val ids = driver.executeQuery(null, "SELECT id FROM issue", { cursor: SqlCursor ->
            val ids = ArrayList<Any?>()
            // Collects every issue id, in the order SQLite returns them, into the list type that
            // syncIssues takes.
            while (cursor.next().value) ids.add(cursor.getString(0))
            app.cash.sqldelight.db.QueryResult.Value(ids)
        }, 0).value
        syncIssues(ids)
    }

    /** Fetches the catalog entry of each issue hash in [list] and stores it with its siblings. */
    suspend fun syncMagazines(list: ArrayList<Any?>) {
        // Sends one request per hash, in list order. An entry whose body is missing is skipped
        // without stopping the rest.
        for (hash in list.mapNotNull { it?.toString() }) {
            // These issues are saved with updateSiblings true, unlike the other paths.
            api.getParutionCatalogElisa(hash).body()?.let { saveIssue(it.toMagazine(), true) }
        }
    }

    private fun saveIssue(magazine: Magazine, updateSiblings: Boolean) {
        // The cover is handed over before the row is written, keyed by the issue id.
        magazine.cover?.let { coverHelper.setCover(magazine.id, it) }
        // A new issue is inserted first so that the update which always follows has a row to
        // change.
        if (!magazineRepository.exists(magazine.id)) {
            magazineRepository.saveMagazine(magazine)
        }
        magazineRepository.updateMagazine(magazine, updateSiblings)
        // Without a title id, the title columns are left as they are and no issue-change notice is
        // sent.
        val titleId = magazine.titleId ?: return
        // Writes the title id and name directly, so they match the catalog whatever updateMagazine
        // stores.
        driver().execute(null, "UPDATE issue SET title_id = ?, title = ? WHERE id = ?", 3) {
            bindString(0, titleId)
            bindString(1, magazine.title)
            bindString(2, magazine.id)
        }
        driver().notifyListeners("issue")
    }

    private fun saveBrand(brand: APIBrand) {
        val driver = driver()
        // The update and insert-or-ignore pair works as an upsert. For a new brand the update
        // touches nothing and the insert creates the row. For a known brand the update refreshes
        // it and the insert is ignored, which keeps its first last_modified.
        driver.execute(null, "UPDATE brand SET name = ?, description = ?, image = ?, position = ? WHERE id = ?", 5) {
            bindString(0, brand.name)
            bindString(1, brand.description)
            bindString(2, brand.logo)
            // A null position is bound as SQL NULL.
            bindLong(3, brand.position?.toLong())
            bindString(4, brand.id)
        }
        driver.execute(
            null,
            "INSERT OR IGNORE INTO brand(id, name, description, image, position, last_modified) VALUES (?, ?, ?, ?, ?, ?)",
            6
        ) {
            bindString(0, brand.id)
            bindString(1, brand.name)
            bindString(2, brand.description)
            bindString(3, brand.logo)
            bindLong(4, brand.position?.toLong())
            bindLong(5, System.currentTimeMillis())
        }
    }

    private fun saveTitle(title: APIMonoBrandTitle, brandId: String) {
        val driver = driver()
        // Decomposes the name to NFD and removes the combining marks, so "Géo Été" becomes "Geo
        // Ete", the form stored in name_no_accent.
        val noAccent = Normalizer.normalize(title.name, Normalizer.Form.NFD).replace(Regex("\\p{Mn}+"), "")
        driver.execute(null, "UPDATE title SET name = ?, position = ?, name_no_accent = ?, brandId = ? WHERE id = ?", 5) {
            bindString(0, title.name)
            // A missing position is stored as 0.
            bindLong(1, (title.position ?: 0).toLong())
            bindString(2, noAccent)
            bindString(3, brandId)
            bindString(4, title.id)
        }
        // Same upsert pattern as saveBrand. parent_id is set to the brand id only when the row is
        // created; the update never changes it.
        driver.execute(
            null,
            "INSERT OR IGNORE INTO title(id, name, position, name_no_accent, brandId, parent_id) VALUES (?, ?, ?, ?, ?, ?)",
            6
        ) {
            bindString(0, title.id)
            bindString(1, title.name)
            bindLong(2, (title.position ?: 0).toLong())
            bindString(3, noAccent)
            bindString(4, brandId)
            bindString(5, brandId)
        }
    }

    private fun driver(): SqlDriver = (database as AppDatabaseImpl).issueQueries.driver

    private companion object {
        /** Issues the title catalog asks with each title. */
        const val PARUTIONS_PER_TITLE = 1

        /**
         * Turns a sibling into a Magazine by way of the domain Sibling model.
         */
        fun APISibling.toMagazine() = Sibling(hash, title, titleUUID, dateParution, default).toMagazine()

        /**
         * Used for the per-title issues of the title catalog. The title id and name come from the
         * enclosing title, not the issue, and hasToc is always true.
         */
        fun APITitleParution.toMagazine(title: APIMonoBrandTitle) = Magazine(
            id = hash, brandId = brand, brandName = brand, categoryId = theme, categoryName = theme,
            titleId = title.id, title = title.name, number = numParution, pages = nbPages, cover = cover,
            availableForSale = availableForSale, releaseDate = dateParution, formatRatio = ratio, hasToc = true,
            isFree = metadata?.isFree ?: false, availableFormat = emptyList(), bookmarked = false, state = 0,
            synced = true, wantedOffline = false, lastSeenPage = null, userLastSeenPage = null, lastAccess = -1,
            storeProductId = storeProductId, periodicity = periodicity,
            siblings = siblings.orEmpty().map { it.toMagazine() }
        )

        /**
         * Used for issues fetched by hash. A missing ratio becomes 1, a missing hasToc becomes
         * false, and there is never a store product id.
         */
        fun APILastIssue.toMagazine() = Magazine(
            id = id, brandId = brand, brandName = brand, categoryId = theme, categoryName = theme,
            titleId = titleUUID, title = title, number = numParution, pages = nbPages, cover = cover,
            availableForSale = availableForSale, releaseDate = dateIssue, formatRatio = ratio ?: 1f,
            hasToc = hasToc ?: false, isFree = metadata?.isFree ?: false, availableFormat = emptyList(),
            bookmarked = false, state = 0, synced = true, wantedOffline = false, lastSeenPage = null,
            userLastSeenPage = null, lastAccess = -1, storeProductId = null, periodicity = periodicity,
            siblings = siblings.orEmpty().map { it.toMagazine() }, regionIds = regionIds
        )

        /**
         * The catalog entry carries no brand, category, ratio or periodicity, so these are null or
         * defaults, and isFree is always false.
         */
        fun APIParutionCatalogElisa.toMagazine() = Magazine(
            id = id, brandId = null, brandName = null, categoryId = null, categoryName = null,
            titleId = titleUUID, title = title, number = numParution, pages = nbPages, cover = cover,
            availableForSale = availableForSale, releaseDate = dateParution, formatRatio = 1f, hasToc = false,
            isFree = false, availableFormat = emptyList(), bookmarked = false, state = 0, synced = true,
            wantedOffline = false, lastSeenPage = null, userLastSeenPage = null, lastAccess = -1,
            storeProductId = storeProductId, periodicity = null,
            siblings = siblings.orEmpty().map { it.toMagazine() }
        )
    }
}
