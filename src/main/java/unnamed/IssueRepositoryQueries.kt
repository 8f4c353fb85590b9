/*
 * Implements the issue table's SQLDelight statements by hand. Reads share one 26-column SELECT,
 * built from ISSUE_ROW_COLUMNS plus a per-query tail through issueSql. IssueRow decodes that
 * column order through the table's adapters and turns it into a Magazine. Each Query class picks
 * its SQL by its kind, binds its arguments in placeholder order, and listens to the issue, title
 * and brand tables, so a change there re-runs it. Writes are transaction bodies and statement
 * binders. Inserts and updates touch only catalog fields, while siblings and download state have
 * their own binders.
 */
package unnamed

import app.cash.sqldelight.Query
import app.cash.sqldelight.Query.Listener
import app.cash.sqldelight.TransactionWithoutReturn
import app.cash.sqldelight.db.SqlPreparedStatement
import com.telsanex.data.model.magazine.Magazine
import com.telsanex.data.model.magazine.Sibling
import java.time.LocalDate

// The Issue.sq statements MagazineRepository runs: its queries, row mappers, statement bodies and
// notifications. Values always travel as bind parameters.

/** The columns of one issue row as the magazine mappers read them, in this order. */
private const val ISSUE_ROW_COLUMNS = """
|SELECT
|issue.id,
|issue.cover,
|issue.number,
|issue.pages,
|issue.siblings,
|issue.available_for_sale,
|issue.release_date,
|issue.format_ratio,
|issue.has_toc,
|issue.is_free,
|issue.availableFormat,
|issue.favorite,
|issue.last_seen_page,
|issue.favorite_synced,
|issue.wanted_offline,
|(SELECT total(issuePage.loaded) FROM issuePage WHERE issuePage.issueId = issue.id),
|(SELECT count(*) FROM issuePage WHERE issuePage.issueId = issue.id),
|issue.last_dl,
|issue.storeProductId,
|issue.periodicity,
|BrandInfo.name,
|BrandInfo.categoryTitle,
|title.id,
|title.name,
|BrandInfo.id,
|BrandInfo.categoryId
|FROM issue
|LEFT OUTER JOIN title ON title.id = issue.title_id
|LEFT OUTER JOIN BrandInfo ON BrandInfo.id = COALESCE(title.brandId, issue.brand_id)
"""

/**
 * The constant ends with a line break, so each tail starts a new line. Tails begin with '|' like
 * the shared lines, so trimMargin strips every margin alike, and the leading and trailing blank
 * lines of the raw string go away.
 */
private fun issueSql(tail: String) = (ISSUE_ROW_COLUMNS + tail).trimMargin()

/** One issue row with its columns decoded through the issue table's adapters. */
class IssueRow(cursor: SqlCursor, adapter: IssueTableAdapter) {
    // Column indexes here must follow ISSUE_ROW_COLUMNS exactly; inserting a column there shifts
    // every later index. A NULL id throws through !!.
    val id: String = cursor.getString(0)!!
    val cover: String = cursor.getString(1) ?: ""
    // number and pages are read as Long and decoded by the table's adapters to Int; a NULL in
    // either column throws.
    val number: Int = adapter.numberAdapter.decode(cursor.getLong(2)!!) as Int
    val pages: Int = adapter.pagesAdapter.decode(cursor.getLong(3)!!) as Int
    val siblings: List<*>? = cursor.getString(4)?.let { adapter.siblingsAdapter.decode(it) as List<*> }
    // Stays nullable: NULL gives null, and any non-zero value gives true.
    val availableForSale: Boolean? = cursor.getLong(5)?.let { it != 0L }
    // A NULL date stays null here; toMagazine later replaces it with LocalDate.MIN.
    val releaseDate: LocalDate? = cursor.getString(6)?.let { adapter.release_dateAdapter.decode(it) as LocalDate }
    val formatRatio: Float = adapter.format_ratioAdapter.decode(cursor.getDouble(7)!!) as Float
    val hasToc: Boolean = cursor.getLong(8)!! != 0L
    val isFree: Boolean = cursor.getLong(9)!! != 0L
    val availableFormat: List<String>? =
        cursor.getString(10)?.let { value -> (adapter.availableFormatAdapter.decode(value) as List<*>).map { it.toString() } }
    val bookmarked: Boolean = cursor.getLong(11)!! != 0L
    // A NULL last page is read as 0.
    val lastSeenPage: Int = cursor.getLong(12)?.toInt() ?: 0
    val synced: Boolean = cursor.getLong(13)!! != 0L
    val wantedOffline: Boolean = cursor.getLong(14)!! != 0L
    // Column 15 is SQLite's total(), which returns a floating value (0.0 when the issue has no
    // pages), so it is read as a double and truncated to an Int.
    val downloadedPages: Int? = cursor.getDouble(15)?.toInt()
    // The count of the issue's stored pages; compared with downloadedPages it shows how much of
    // the issue is on disk.
    val totalPages: Int? = cursor.getLong(16)?.toInt()
    val lastDownload: Long = cursor.getLong(17)!!
    val storeProductId: String? = cursor.getString(18)
    val periodicity: String? = cursor.getString(19)
    // Columns 20 to 25 come from the LEFT OUTER JOINs; an issue with no title or brand row reads
    // them as empty strings, not null.
    val brandName: String = cursor.getString(20) ?: ""
    val category: String = cursor.getString(21) ?: ""
    val titleId: String = cursor.getString(22) ?: ""
    val title: String = cursor.getString(23) ?: ""
    val brandId: String = cursor.getString(24) ?: ""
    val categoryId: String = cursor.getString(25) ?: ""

    // Arguments are positional and must match MagazineRepository.toMagazine's parameter order.
    // Stored siblings are decoded as Sibling values and rebuilt as magazines.
    fun toMagazine(repository: MagazineRepository): Magazine = MagazineRepository.toMagazine(
        repository, id, cover, number, pages, siblings?.map { (it as Sibling).toMagazine() }, availableForSale,
        releaseDate ?: LocalDate.MIN, formatRatio, hasToc, isFree, availableFormat, bookmarked, lastSeenPage,
        synced, wantedOffline, downloadedPages, totalPages, lastDownload, storeProductId, periodicity,
        brandName, category, titleId, title, brandId, categoryId
    )
}

/** A stored sibling as the magazine of its issue, holding what the sibling knows. */
internal fun Sibling.toMagazine() = Magazine(
    hash, null, null, null, null, titleUUID, title, 0, 0, null, null, dateParution, 1f, false, false,
    emptyList(), false, 0, false, false, null, null, -1L, null, null
)

/** A sibling magazine as the siblings column stores it. */
private fun Magazine.toSibling() = Sibling(id, title ?: "", titleId ?: "", releaseDate ?: LocalDate.MIN, false)

/** Maps one row of an issue statement with [mapper]; [kind] only names the caller. */
class IssueRowAdapter(
    private val mapper: (SqlCursor, IssueTableAdapter) -> Any,
    private val queries: IssueQueries,
    private val kind: Int
) : (SqlCursor) -> Any {
    // The adapter is read from queries each time a row is mapped, so the mapper always decodes
    // with the table's current adapters.
    override fun invoke(cursor: SqlCursor): Any = mapper(cursor, queries.issueAdapter)
}

/** Maps the rows of an issue list with [mapper]; [kind] only names the caller. */
class IssueListRowAdapter(
    private val mapper: IssueItemMapper,
    private val queries: IssueQueries,
    private val kind: Int
) : (SqlCursor) -> Any {
    /**
     * Each row becomes an IssueRow first; the list mappers then receive the decoded row, not the
     * cursor.
     */
    override fun invoke(cursor: SqlCursor): Any = mapper(IssueRow(cursor, queries.issueAdapter))
}

/** The rows of the issue lists, one value per statement; each row is listed as read. */
enum class IssueItemMapper : (IssueRow) -> Any {
    /**
     * Every constant returns the row unchanged, so list queries produce IssueRow values and their
     * callers call toMagazine.
     */
    ALL, BY_ISSUE, BY_BRAND, BY_BRAND_AND_ISSUE;

    override fun invoke(row: IssueRow): Any = row
}

/** Builds the magazine of the row found by id. */
class MagazineByIdMapper(private val kind: Int, private val repository: MagazineRepository) : (SqlCursor, IssueTableAdapter) -> Any {
    /**
     * The same decoding as the list rows, finished with toMagazine; ObservedMagazineMapper below
     * follows the same path.
     */
    override fun invoke(cursor: SqlCursor, adapter: IssueTableAdapter): Any = IssueRow(cursor, adapter).toMagazine(repository)
}

/** Builds the magazine of the observed row. */
class ObservedMagazineMapper(private val repository: MagazineRepository) : (SqlCursor, IssueTableAdapter) -> Any {
    override fun invoke(cursor: SqlCursor, adapter: IssueTableAdapter): Any = IssueRow(cursor, adapter).toMagazine(repository)
}

/** Mappers that read a single column. */
object QueryMappers {
    /** The `COUNT(*) > 0` of Issue.sq:exists as a Boolean. */
    val EXISTS: (SqlCursor) -> Any = { cursor -> cursor.getLong(0)!! != 0L }
}

/** Table notifications of the issue statements. */
object IssueQueryNotifications {
    /**
     * Every write reports only the issue table, so queries listening on "issue" re-run after an
     * insert, an update or a sibling or download change.
     */
    val ON_ISSUE_INSERTED: ((String) -> Unit) -> Unit = { emit -> emit("issue") }
    val ON_ISSUE_UPDATED: ((String) -> Unit) -> Unit = { emit -> emit("issue") }
    val ON_SIBLINGS_UPDATED: ((String) -> Unit) -> Unit = { emit -> emit("issue") }
    val ON_DOWNLOAD_STATE_UPDATED: ((String) -> Unit) -> Unit = { emit -> emit("issue") }
}

/** Issue.sq by id: kind 0 tells whether the issue exists, any other kind reads its row. */
class IssueByIdQuery(
    private val queries: IssueQueries,
    private val id: String,
    mapper: (SqlCursor) -> Any,
    private val kind: Int
) : Query<Any>(mapper) {
    /**
     * Listens on all three tables because the row joins title and brand data; a change to any of
     * them re-runs the query.
     */
    override fun addListener(listener: Listener) = queries.driver.addListener(arrayOf("issue", "title", "brand"), listener)

    override fun removeListener(listener: Listener) = queries.driver.removeListener(arrayOf("issue", "title", "brand"), listener)

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        if (kind == 0) {
            // Kind 0 selects a single 0-or-1 column, so it must be paired with
            // QueryMappers.EXISTS; a row mapper reads 26 columns.
            queries.driver.executeQuery(-1263045931, "SELECT COUNT(*) > 0 FROM issue WHERE id = ?", mapper, 1) {
                bindString(0, id)
            }
        } else {
            // The shared SELECT filtered to one id; an unknown id yields no row.
            queries.driver.executeQuery(-1263045930, issueSql("|WHERE issue.id = ?"), mapper, 1) { bindString(0, id) }
        }

    override fun toString(): String = if (kind == 0) "Issue.sq:exists" else "Issue.sq:select_by_id"
}

/** The latest issues, newest first. */
class AllIssuesQuery(
    private val queries: IssueQueries,
    private val limit: Int,
    mapper: (SqlCursor) -> Any
) : Query<Any>(mapper) {
    override fun addListener(listener: Listener) = queries.driver.addListener(arrayOf("issue", "title", "brand"), listener)

    override fun removeListener(listener: Listener) = queries.driver.removeListener(arrayOf("issue", "title", "brand"), listener)

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        queries.driver.executeQuery(-1263045929, issueSql("|ORDER BY issue.release_date DESC\n|LIMIT ?"), mapper, 1) {
            bindLong(0, limit.toLong())
        }

    override fun toString(): String = "Issue.sq:select_all"
}

/**
 * The latest issues of one key, newest first: kind 0 the issues of brand [key], kind 1 the other
 * issues of the title of issue [key].
 */
class IssuesByKeyQuery(
    private val queries: IssueQueries,
    private val key: String,
    private val limit: Int,
    mapper: (SqlCursor) -> Any,
    private val kind: Int
) : Query<Any>(mapper) {
    override fun addListener(listener: Listener) = queries.driver.addListener(arrayOf("issue", "title", "brand"), listener)

    override fun removeListener(listener: Listener) = queries.driver.removeListener(arrayOf("issue", "title", "brand"), listener)

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        if (kind == 0) {
            // BrandInfo.id is the title's brand when the issue has a title row with one, and the
            // issue's own brand_id otherwise, through the COALESCE in the join.
            queries.driver.executeQuery(
                -1263045928,
                issueSql("|WHERE BrandInfo.id = ?\n|ORDER BY issue.release_date DESC\n|LIMIT ?"),
                mapper,
                2
            ) {
                bindString(0, key)
                bindLong(1, limit.toLong())
            }
        } else {
            // The key is bound twice: the subquery finds the title of issue key, and `issue.id !=
            // ?` leaves that issue out. For an unknown key the subquery gives NULL, `= NULL`
            // matches nothing, and the list is empty.
            queries.driver.executeQuery(
                -1263045927,
                issueSql(
                    "|WHERE issue.title_id = (SELECT title_id FROM issue WHERE id = ?) AND issue.id != ?\n" +
                        "|ORDER BY issue.release_date DESC\n|LIMIT ?"
                ),
                mapper,
                3
            ) {
                bindString(0, key)
                bindString(1, key)
                bindLong(2, limit.toLong())
            }
        }

    override fun toString(): String = if (kind == 0) "Issue.sq:select_by_brand" else "Issue.sq:select_by_issue"
}

/** The latest issues of brand [brandId] other than issue [issueId], newest first. */
class IssuesByBrandAndIssueQuery(
    private val queries: IssueQueries,
    private val brandId: String,
    private val issueId: String,
    private val limit: Int,
    mapper: (SqlCursor) -> Any
) : Query<Any>(mapper) {
    override fun addListener(listener: Listener) = queries.driver.addListener(arrayOf("issue", "title", "brand"), listener)

    override fun removeListener(listener: Listener) = queries.driver.removeListener(arrayOf("issue", "title", "brand"), listener)

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        queries.driver.executeQuery(
            -1263045926,
            issueSql("|WHERE BrandInfo.id = ? AND issue.id != ?\n|ORDER BY issue.release_date DESC\n|LIMIT ?"),
            mapper,
            3
        ) {
            // Bind order follows the placeholders: brand, excluded issue, limit.
            bindString(0, brandId)
            bindString(1, issueId)
            bindLong(2, limit.toLong())
        }

    override fun toString(): String = "Issue.sq:select_by_brand_and_issue"
}

/** Issue.sq:insert, a new issue row; an issue already stored is left as it is. */
class InsertIssueBody(
    private val queries: IssueQueries,
    private val brandName: String?,
    private val id: String,
    private val releaseDate: LocalDate?,
    private val cover: String?,
    private val siblings: List<Magazine>
) : (TransactionWithoutReturn) -> Unit {
    override fun invoke(transaction: TransactionWithoutReturn) {
        val adapter = queries.issueAdapter
        // INSERT OR IGNORE keeps an existing row with the same id untouched, siblings included.
        // The columns not listed take the table's defaults on a new row.
        queries.driver.execute(
            -1990274173,
            """
            |INSERT OR IGNORE INTO issue(id, brand_id, release_date, cover, siblings, last_modified)
            |VALUES (?, ?, ?, ?, ?, ?)
            """.trimMargin(),
            6
        ) {
            bindString(0, id)
            bindString(1, brandName)
            // A null date is stored as NULL rather than encoded.
            bindString(2, releaseDate?.let { adapter.release_dateAdapter.encode(it) as String })
            bindString(3, cover)
            // Siblings are reduced to Sibling values, with a null title or date becoming "" or
            // LocalDate.MIN, and encoded as one text; an empty list is still encoded.
            bindString(4, adapter.siblingsAdapter.encode(siblings.map { it.toSibling() }) as String)
            // last_modified is stamped with the device clock in milliseconds at write time.
            bindLong(5, System.currentTimeMillis())
        }
    }
}

/** Issue.sq:update, the catalog fields of one issue; its reading and download state stay. */
class UpdateIssueBody(
    private val queries: IssueQueries,
    private val cover: String?,
    private val releaseDate: LocalDate?,
    private val category: String?,
    private val isFree: Boolean,
    private val hasToc: Boolean,
    private val pages: Int,
    private val brandName: String?,
    private val formatRatio: Float,
    private val number: Int,
    private val id: String,
    private val storeProductId: String?,
    private val availableFormat: List<String>,
    private val periodicity: String?,
    private val availableForSale: Boolean?
) : (TransactionWithoutReturn) -> Unit {
    override fun invoke(transaction: TransactionWithoutReturn) {
        val adapter = queries.issueAdapter
        // An unknown id updates no row and raises no error. Favorite, last seen page,
        // wanted_offline and siblings are not in the SET list, so they keep their values.
        queries.driver.execute(
            1361111480,
            """
            |UPDATE issue SET cover = ?, release_date = ?, category_id = ?, is_free = ?, has_toc = ?, pages = ?,
            |brand_id = ?, format_ratio = ?, number = ?, storeProductId = ?, availableFormat = ?, periodicity = ?,
            |available_for_sale = ?, last_modified = ?
            |WHERE id = ?
            """.trimMargin(),
            15
        ) {
            bindString(0, cover)
            bindString(1, releaseDate?.let { adapter.release_dateAdapter.encode(it) as String })
            bindString(2, category)
            bindBoolean(3, isFree)
            bindBoolean(4, hasToc)
            bindLong(5, adapter.pagesAdapter.encode(pages) as Long)
            bindString(6, brandName)
            bindDouble(7, adapter.format_ratioAdapter.encode(formatRatio) as Double)
            bindLong(8, adapter.numberAdapter.encode(number) as Long)
            bindString(9, storeProductId)
            bindString(10, adapter.availableFormatAdapter.encode(availableFormat) as String)
            bindString(11, periodicity)
            // A null availableForSale is stored as NULL, which IssueRow reads back as null.
            bindBoolean(12, availableForSale)
            bindLong(13, System.currentTimeMillis())
            // id binds last because the WHERE placeholder is the fifteenth.
            bindString(14, id)
        }
    }
}

/** Binds `UPDATE issue SET siblings = ? WHERE id = ?`; [kind] only names the caller. */
class SiblingsBinder(
    private val siblings: List<Magazine>,
    private val id: String,
    private val queries: IssueQueries,
    private val kind: Int
) : (SqlPreparedStatement) -> Unit {
    override fun invoke(statement: SqlPreparedStatement) {
        // Siblings are encoded the same way as in InsertIssueBody, so both writes store the same
        // text form.
        statement.bindString(0, queries.issueAdapter.siblingsAdapter.encode(siblings.map { it.toSibling() }) as String)
        statement.bindString(1, id)
    }
}

/** Binds `UPDATE issue SET wanted_offline = ?, last_dl = ? WHERE id = ?`. */
class DownloadStateBinder(
    private val id: String,
    private val lastDownload: Long,
    private val wantedOffline: Boolean
) : (SqlPreparedStatement) -> Unit {
    override fun invoke(statement: SqlPreparedStatement) {
        // Index order matches the statement: wanted_offline, then last_dl, then id.
        statement.bindBoolean(0, wantedOffline)
        statement.bindLong(1, lastDownload)
        statement.bindString(2, id)
    }
}
