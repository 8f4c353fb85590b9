/*
 * Supplies the statement binders and cursor mappers for the catalog and store queries. Both binder
 * classes read the query's argument when the statement is bound and pass it to one shared routine,
 * so a collection fills consecutive parameters and any other value fills the first. The count
 * mappers turn a single COUNT column into a Boolean. The store mapper builds a Magazine from one
 * issue row and decodes the typed columns through the table's adapters.
 */
package unnamed

import app.cash.sqldelight.db.SqlPreparedStatement
import com.telsanex.data.model.magazine.Magazine
import java.time.LocalDate

// The binders and row mappers CatalogQuery and StoreProductFetcher use.

/** Binds a CatalogQuery argument: a collection one value per `?`, any other value as the only one. */
private fun bindArgument(statement: SqlPreparedStatement, argument: Any) {
    // Positions are 0-based and follow iteration order: listOf("a", 2, null) binds "a" to 0, "2"
    // to 1 and SQL NULL to 2. An empty collection binds nothing.
    if (argument is Collection<*>) {
        argument.forEachIndexed { index, value -> statement.bindString(index, value?.toString()) }
    } else {
        // Non-collection values go through toString, so the number 5 is bound as the text "5".
        statement.bindString(0, argument.toString())
    }
}

/** The binder of the brand, category, issueData and issuePage statements; [kind] names the statement. */
class ArgumentBinder(private val kind: Int, private val query: CatalogQuery) : (SqlPreparedStatement) -> Unit {
    override fun invoke(statement: SqlPreparedStatement) = bindArgument(statement, query.argument)
}

/** The binder of the issue-by-product and issueRights statements; [kind] names the statement. */
class IssueArgumentBinder(private val kind: Int, private val query: CatalogQuery) : (SqlPreparedStatement) -> Unit {
    override fun invoke(statement: SqlPreparedStatement) = bindArgument(statement, query.argument)
}

/** The `COUNT(...) == 0` of the hasMissingItems statements as a Boolean. */
object CountRowMapper {
    /**
     * Reads the first column and gives true whenever it is non-zero, so 3 gives true and 0 gives
     * false. A NULL in that column throws through the !!.
     */
    val BRAND_MISSING: (SqlCursor) -> Any = { cursor -> cursor.getLong(0)!! != 0L }
    val CATEGORY_MISSING: (SqlCursor) -> Any = { cursor -> cursor.getLong(0)!! != 0L }
}

/** Builds a model from an issueRights row. */
abstract class RightsRowMapper : (SqlCursor) -> Any

/** Builds a model from an issuePage row. */
abstract class IssuePageRowMapper : (SqlCursor) -> Any

/** Builds a model from an issueData row. */
abstract class IssueDataRowMapper : (SqlCursor) -> Any

/** The magazine of a row of Issue.sq:itemsFromProductId, the issues bought in the store. */
object StoreIssueMapper : (SqlCursor, IssueTableAdapter) -> Any {
    /**
     * Columns are read by fixed position: 0 id, 1 cover, 2 release date, 3 ratio, 4 free flag, 5
     * product id, 6 periodicity, 7 and 8 title, 9 number, 10 bookmark, 11 offline wish, 12 pages
     * and 15 last access; 13 and 14 are not read. Every column behind !! must be non-null or the
     * mapping throws. Brand, category and reading fields are null or default because this row does
     * not carry them.
     */
    override fun invoke(cursor: SqlCursor, adapter: IssueTableAdapter): Any = Magazine(
        id = cursor.getString(0)!!,
        brandId = null,
        brandName = null,
        categoryId = null,
        categoryName = null,
        titleId = cursor.getString(7),
        title = cursor.getString(8),
        number = adapter.numberAdapter.decode(cursor.getLong(9)!!) as Int,
        pages = adapter.pagesAdapter.decode(cursor.getLong(12)!!) as Int,
        cover = cursor.getString(1),
        availableForSale = null,
        releaseDate = cursor.getString(2)?.let { adapter.release_dateAdapter.decode(it) as LocalDate },
        formatRatio = adapter.format_ratioAdapter.decode(cursor.getDouble(3)!!) as Float,
        hasToc = false,
        isFree = cursor.getLong(4)!! != 0L,
        availableFormat = emptyList(),
        bookmarked = cursor.getLong(10)!! != 0L,
        state = 0,
        synced = true,
        wantedOffline = cursor.getLong(11)!! != 0L,
        lastSeenPage = null,
        userLastSeenPage = null,
        lastAccess = cursor.getLong(15)!!,
        storeProductId = cursor.getString(5),
        periodicity = cursor.getString(6)
    )
}
