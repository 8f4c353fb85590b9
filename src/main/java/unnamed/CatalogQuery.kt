/*
 * Wraps six SQLDelight queries in one Query class: each constructor fixes kind, the host queries
 * object and the argument, and addListener, execute, removeListener and toString all branch on
 * kind. Kinds 0, 1 and 4 take a collection and build their SQL with one placeholder per element,
 * while kinds 2, 3 and 5 take a single id string. The tables a kind listens to are the tables its
 * SQL reads, so changes to those tables notify that query's listeners.
 */
package unnamed

import app.cash.sqldelight.Query
import app.cash.sqldelight.Query.Listener
import app.cash.sqldelight.driver.android.AndroidSqliteDriver

/**
 * One query type for several tables; [kind] selects the table and statement.
 */
class CatalogQuery : Query<Any> {
    /**
     * Each constructor sets it once, to a value from 0 to 5; any value other than 0 to 4 falls to
     * the issueRights branches.
     */
    @JvmField
    val kind: Int

    @JvmField
    val queries: QueryHost

    /**
     * Holds either a collection of ids (kinds 0, 1 and 4) or one id string (kinds 2, 3 and 5); for
     * kinds 0, 1 and 4, execute casts it to Collection, so a different type throws
     * ClassCastException.
     */
    @JvmField
    val argument: Any

    constructor(queries: IssueRightsQueries, issueId: String, mapper: RightsRowMapper) : super(mapper) {
        kind = 5
        this.queries = queries
        argument = issueId
    }

    override fun addListener(listener: Listener) {
        when (kind) {
            0 -> ((queries as IssueQueries).driver as AndroidSqliteDriver).addListener(arrayOf("brand"), listener)
            1 -> ((queries as IssueQueries).driver as AndroidSqliteDriver).addListener(arrayOf("category"), listener)
            2 -> ((queries as IssueQueries).driver as AndroidSqliteDriver).addListener(arrayOf("issueData"), listener)
            3 -> ((queries as IssueQueries).driver as AndroidSqliteDriver).addListener(arrayOf("issuePage"), listener)
            // Kind 4 joins issue, title and issuePage, so a change in any of the three notifies
            // its listeners.
            4 -> ((queries as IssueQueries).driver as AndroidSqliteDriver).addListener(arrayOf("issue", "title", "issuePage"), listener)
            else -> ((queries as IssueRightsQueries).driver as AndroidSqliteDriver).addListener(arrayOf("issueRights"), listener)
        }
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
        when (kind) {
            0 -> {
                val host = queries as IssueQueries
                val ids = argument as Collection<*>
                // Yields 1 when no brand row has an id outside the list: with brand ids a and b,
                // the list [a, b, c] gives 1 and [a] gives 0, because b is left over.
                val sql = """
                |SELECT COUNT(brand.id) == 0
                |FROM brand
                |WHERE brand.id NOT IN ${QueryHost.createArguments(ids.size)}
                """.trimMargin()
                // The SQL text changes with ids.size, and a null identifier is passed instead of a
                // fixed one; ids.size is also the number of arguments to bind.
                return (host.driver as AndroidSqliteDriver).executeQuery(null, sql, mapper, ids.size, ArgumentBinder(24, this))
            }
            1 -> {
                val host = queries as IssueQueries
                val ids = argument as Collection<*>
                // Runs the same test as kind 0, over category ids.
                val sql = """
                |SELECT COUNT(id) == 0
                |FROM category
                |WHERE id NOT IN ${QueryHost.createArguments(ids.size)}
                """.trimMargin()
                return (host.driver as AndroidSqliteDriver).executeQuery(null, sql, mapper, ids.size, ArgumentBinder(27, this))
            }
            2 -> {
                val driver = (queries as IssueQueries).driver
                return (driver as AndroidSqliteDriver).executeQuery(684547587, "SELECT * FROM issueData WHERE id = ?", mapper, 1, ArgumentBinder(28, this))
            }
            3 -> {
                val driver = (queries as IssueQueries).driver
                return (driver as AndroidSqliteDriver).executeQuery(980493438, "SELECT * FROM issuePage WHERE issueId = ?", mapper, 1, ArgumentBinder(29, this))
            }
            4 -> {
                val host = queries as IssueQueries
                val storeProductIds = argument as Collection<*>
                // LEFT OUTER JOIN keeps issues that have no pages, and total() gives 0.0 for them.
                // GROUP BY folds the page rows back into one row per issue, so an issue with three
                // pages, two of them with loaded 1, gets loadedCount 2.0. The inner JOIN drops
                // issues whose title_id matches no title.
                val sql = """
                |SELECT
                |issue.id,
                |issue.cover,
                |issue.release_date,
                |issue.format_ratio,
                |issue.is_free,
                |issue.storeProductId,
                |issue.periodicity,
                |issue.title_id,
                |title.name,
                |issue.number,
                |issue.favorite,
                |issue.wanted_offline,
                |issue.pages,
                |total(issuePage.loaded) AS loadedCount,
                |issue.last_fav,
                |issue.last_dl
                |FROM issue
                |JOIN title ON title.id = issue.title_id
                |LEFT OUTER JOIN issuePage ON issue.id = issuePage.issueId
                |WHERE issue.storeProductId IN ${QueryHost.createArguments(storeProductIds.size)}
                |GROUP BY issue.id
                """.trimMargin()
                return (host.driver as AndroidSqliteDriver).executeQuery(null, sql, mapper, storeProductIds.size, IssueArgumentBinder(2, this))
            }
            else -> {
                val driver = (queries as IssueRightsQueries).driver
                // LIMIT 1 returns at most one rights row for the issue, even if several rows share
                // its issueId.
                return (driver as AndroidSqliteDriver).executeQuery(-890591498, "SELECT * FROM issueRights WHERE issueId = ? LIMIT 1", mapper, 1, IssueArgumentBinder(13, this))
            }
        }
    }

    override fun removeListener(listener: Listener) {
        when (kind) {
            0 -> ((queries as IssueQueries).driver as AndroidSqliteDriver).removeListener(arrayOf("brand"), listener)
            1 -> ((queries as IssueQueries).driver as AndroidSqliteDriver).removeListener(arrayOf("category"), listener)
            2 -> ((queries as IssueQueries).driver as AndroidSqliteDriver).removeListener(arrayOf("issueData"), listener)
            3 -> ((queries as IssueQueries).driver as AndroidSqliteDriver).removeListener(arrayOf("issuePage"), listener)
            4 -> ((queries as IssueQueries).driver as AndroidSqliteDriver).removeListener(arrayOf("issue", "title", "issuePage"), listener)
            else -> ((queries as IssueRightsQueries).driver as AndroidSqliteDriver).removeListener(arrayOf("issueRights"), listener)
        }
    }

    /**
     * Each label names the .sq file and the query for that kind.
     */
    override fun toString(): String = when (kind) {
        0 -> "Brand.sq:hasMissingItems"
        1 -> "Category.sq:hasMissingItems"
        2 -> "IssueData.sq:select_item"
        3 -> "IssuePage.sq:select_item"
        4 -> "Issue.sq:itemsFromProductId"
        else -> "IssueRights.sq:select_item"
    }

    constructor(queries: IssueQueries, issueId: String, mapper: IssuePageRowMapper) : super(mapper) {
        kind = 3
        this.queries = queries
        argument = issueId
    }

    constructor(queries: IssueQueries, id: String, mapper: IssueDataRowMapper) : super(mapper) {
        kind = 2
        this.queries = queries
        argument = id
    }

    constructor(queries: IssueQueries, ids: ArrayList<*>) : super(CountRowMapper.BRAND_MISSING) {
        kind = 0
        this.queries = queries
        argument = ids
    }

    // The extra parameter only tells this overload apart from the brand one.
    constructor(queries: IssueQueries, ids: ArrayList<*>, variant: Int) : super(CountRowMapper.CATEGORY_MISSING) {
        kind = 1
        this.queries = queries
        argument = ids
    }

    /**
     * Kind 4 accepts any Collection, while the brand and category constructors require an
     * ArrayList.
     */
    constructor(queries: IssueQueries, storeProductIds: Collection<*>, mapper: IssueRowAdapter) : super(mapper) {
        kind = 4
        this.queries = queries
        argument = storeProductIds
    }
}
