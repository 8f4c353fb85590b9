/*
 * Runs one of five SQLDelight statements over the issue tables, picked by queryType: 0 to 3 each
 * have a branch and any other value takes the last. The same queryType chooses the watched tables
 * in addListener and removeListener, the SQL in execute and the label in toString. The single id
 * is the only bound argument everywhere, but it holds an issue id, a rights type or a title id
 * depending on the type.
 */
package unnamed

import app.cash.sqldelight.Query
import app.cash.sqldelight.Query.Listener

internal class IssueQuery<out T : Any>(
  private val database: IssueQueries,
  private val id: String?,
  mapper: (SqlCursor) -> T,
  private val queryType: Int,
) : Query<T>(mapper) {
  /**
   * Each branch registers the listener on the tables its statement depends on, so a change to any
   * of them notifies this query.
   */
  override fun addListener(listener: Listener) {
    when (queryType) {
      0 -> database.driver.addListener(arrayOf("issue"), listener)
      1 -> database.driver.addListener(arrayOf("issue", "issueRights"), listener)
      2 -> database.driver.addListener(arrayOf("issue"), listener)
      3 -> database.driver.addListener(arrayOf("issue", "title", "brand", "category", "asso_brand_category"), listener)
      else -> database.driver.addListener(arrayOf("issue", "title", "brand", "category", "asso_brand_category", "issueRights"), listener)
    }
  }

  /**
   * The table sets must match addListener case by case, or a removed listener stays registered on
   * some table.
   */
  override fun removeListener(listener: Listener) {
    when (queryType) {
      0 -> database.driver.removeListener(arrayOf("issue"), listener)
      1 -> database.driver.removeListener(arrayOf("issue", "issueRights"), listener)
      2 -> database.driver.removeListener(arrayOf("issue"), listener)
      3 -> database.driver.removeListener(arrayOf("issue", "title", "brand", "category", "asso_brand_category"), listener)
      else -> database.driver.removeListener(arrayOf("issue", "title", "brand", "category", "asso_brand_category", "issueRights"), listener)
    }
  }

  /**
   * The first executeQuery argument is the statement's cache identifier; branch 2 passes null
   * because its SQL text changes with id.
   */
  public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
    when (queryType) {
    // With no issue of that id COUNT(*) is 0, so the result is false; an existing issue numbered 0
    // also gives false.
    0 -> database.driver.executeQuery(742917089, """
    |SELECT COUNT(*) > 0 AND number != 0 FROM issue WHERE id = ?
  """.trimMargin(), mapper, 1) {
      bindString(0, id)
    }
      // Here id binds issueRights.type, not an issue id; DISTINCT folds issues of the same year
      // into one row, newest year first.
      1 -> database.driver.executeQuery(698075563, """
    |SELECT DISTINCT STRFTIME('%Y', DATE(release_date)) AS publicationYear
    |FROM issue
    |JOIN issueRights ON issue.id = issueRights.issueId
    |WHERE issueRights.type = ? AND release_date IS NOT NULL
    |ORDER BY publicationYear DESC
  """.trimMargin(), mapper, 1) {
      bindString(0, id)
    }
      // In SQL, title_id = NULL never matches, so a null id switches the text to IS and returns
      // years of issues without a title.
      2 -> database.driver.executeQuery(null, """
    |SELECT DISTINCT STRFTIME('%Y', DATE(release_date)) AS publicationYear
    |FROM issue
    |WHERE
    |release_date IS NOT NULL
    |AND title_id ${ if (id == null) "IS" else "=" } ?
    |ORDER BY publicationYear DESC
    """.trimMargin(), mapper, 1) {
      bindString(0, id)
    }
      // Inner joins mean an issue lacking its title or BrandInfo row returns nothing.
      3 -> database.driver.executeQuery(1797446029, """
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
    |issue.favorite_state,
    |issue.favorite_synced,
    |issue.wanted_offline,
    |issue.last_seen_page,
    |issue.userLastSeenPage,
    |issue.last_access,
    |issue.storeProductId,
    |issue.periodicity,
    |title.id AS titleId,
    |title.name AS titleName,
    |BrandInfo.id AS brandId,
    |BrandInfo.name AS brandName,
    |categoryId,
    |categoryTitle
    |FROM issue
    |JOIN title ON title.id = issue.title_id
    |JOIN BrandInfo ON BrandInfo.id = title.brandId
    |WHERE issue.id = ?
  """.trimMargin(), mapper, 1) {
      bindString(0, id)
    }
      else -> database.driver.executeQuery(1423678293, """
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
    |issue.favorite_state,
    |issue.favorite_synced,
    |issue.wanted_offline,
    |issue.last_seen_page,
    |issue.userLastSeenPage,
    |issue.last_access,
    |issue.storeProductId,
    |issue.periodicity,
    |title.id AS titleId,
    |title.name AS titleName,
    |BrandInfo.id AS brandId,
    |BrandInfo.name AS brandName,
    |categoryId,
    |categoryTitle,
    |issueRights.type,
    |issueRights.productId AS rightProductId,
    |BrandInfo.image AS brandLogo
    |FROM issue
    |LEFT OUTER JOIN issueRights ON issueRights.issueId = issue.id
    |JOIN title ON title.id = issue.title_id
    |JOIN BrandInfo ON BrandInfo.id = title.brandId
    |WHERE issue.id = ?
  """.trimMargin(), mapper, 1) {
      // The left outer join gives one row per issueRights entry, or one row with null type and
      // rightProductId when none exist, so one id can yield several rows.
      bindString(0, id)
    }
    }

  /**
   * The else label matches execute's last branch.
   */
  override fun toString(): String = when (queryType) {
    0 -> "Issue.sq:has_item"
    1 -> "Issue.sq:selectPublicationYearsForProvider"
    2 -> "Issue.sq:selectPublicationYears"
    3 -> "Issue.sq:select_item"
    else -> "Issue.sq:select_item_with_right"
  }

}
