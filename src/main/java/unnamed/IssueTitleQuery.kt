/*
 * A SQLDelight query that runs one of three SELECTs, chosen by queryOption, and registers
 * listeners on the tables that statement reads. execute binds filterId to the first placeholder
 * and sortKey to the second, which is the LIMIT, so sortKey caps the row count rather than setting
 * an order. Options 0 and 1 pass fixed statement identifiers; the last passes null because its SQL
 * text changes with filterId.
 */
package unnamed

import app.cash.sqldelight.Query
import app.cash.sqldelight.Query.Listener

class IssueTitleQuery<out RowType : Any>(
    private val `database`: IssueQueries,
    private val filterId: String?,
    private val sortKey: Long,
    mapper: (SqlCursor) -> RowType,
    // 0: latest issues of a brand, 1: latest issues except one issue, else: latest issues of a title
    private val queryOption: Int,
) : Query<RowType>(mapper) {
  override fun addListener(listener: Listener) {
    when (queryOption) {
      // Brand is watched because option 0 joins brand and filters on its id.
      0 -> `database`.driver.addListener(arrayOf("issue", "title", "brand"), listener)
      // Option 1 reads only issue and title, so brand changes send it no notification.
      1 -> `database`.driver.addListener(arrayOf("issue", "title"), listener)
      else -> `database`.driver.addListener(arrayOf("issue", "title", "brand"), listener)
    }
  }

  /**
   * Must use the same table sets as addListener, or a listener stays registered on tables it was
   * never removed from.
   */
  override fun removeListener(listener: Listener) {
    when (queryOption) {
      0 -> `database`.driver.removeListener(arrayOf("issue", "title", "brand"), listener)
      1 -> `database`.driver.removeListener(arrayOf("issue", "title"), listener)
      else -> `database`.driver.removeListener(arrayOf("issue", "title", "brand"), listener)
    }
  }

  override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
      when (queryOption) {
        0 -> `database`.driver.executeQuery(1321419174, """
        |SELECT
        |issue.id,
        |issue.cover,
        |title.name,
        |title_id,
        |number,
        |release_date,
        |format_ratio,
        |is_free,
        |storeProductId,
        |periodicity,
        |issue.favorite
        |FROM issue
        |JOIN title ON title.id = issue.title_id
        |JOIN brand ON brand.id = title.brandId
        |WHERE brand.id = ?
        |ORDER BY release_date
        |DESC LIMIT ?""".trimMargin(), mapper, 2) {
          // filterId is a brand id here; binding null gives brand.id = NULL, which matches no row.
          bindString(0, filterId)
          bindLong(1, sortKey)
        }
        1 -> `database`.driver.executeQuery(-1056800230, """
        |SELECT
        |issue.id,
        |issue.cover,
        |title.name,
        |title_id,
        |number,
        |release_date,
        |format_ratio,
        |is_free,
        |storeProductId,
        |periodicity,
        |issue.favorite
        |FROM issue
        |JOIN title ON title.id = issue.title_id
        |WHERE issue.id != ?
        |ORDER BY release_date
        |DESC LIMIT ?""".trimMargin(), mapper, 2) {
          // filterId is the issue to exclude; rows come newest first, so with sortKey 5 the five
          // latest other issues are returned.
          bindString(0, filterId)
          bindLong(1, sortKey)
        }
        else ->
            `database`.driver.executeQuery(null, """
        |SELECT
        |issue.id,
        |issue.cover,
        |title.name,
        |title_id,
        |number,
        |issue.release_date,
        |issue.format_ratio,
        |brand.name AS brandName,
        |brand.image AS brandImage,
        |brand.description AS brandDescription,
        |issue.is_free,
        |issue.storeProductId,
        |issue.periodicity,
        |issue.favorite
        | FROM issue
        | JOIN title ON title.id = issue.title_id
        | JOIN brand ON brand.id = title.brandId
        | WHERE title_id ${if (filterId == null) "IS" else "="} ? ORDER BY release_date DESC LIMIT ?
        """.trimMargin(), mapper, 2) {
                // With a null filterId the SQL reads title_id IS ?, so binding null selects issues
                // with no title id, which = would never match.
                bindString(0, filterId)
                bindLong(1, sortKey)
            }
      }

  /**
   * Picks the name with the same queryOption branches as execute.
   */
  override fun toString(): String =
      when (queryOption) {
        0 -> "Issue.sq:select_last_title_of_brand_order_by_date_with_limit"
        1 -> "Issue.sq:select_last_title_order_by_date_with_limit_except_current_issue"
        else -> "Issue.sq:select_title_order_by_date_with_limit"
      }
}
