/*
 * Two SQLDelight queries read rows of the brand table, one by title id through a join and one by
 * brand id. Each registers listeners on the tables it reads, so a change to them tells observers
 * to run the query again. execute binds the single id to the one placeholder before running the
 * SQL through the shared driver.
 */
package unnamed

import app.cash.sqldelight.Query as SqlQuery

internal class BrandTitleQuery<out T : Any>(
  private val queries: BrandQueries,
  val titleId: String,
  mapper: (SqlCursor) -> T
) : SqlQuery<T>(mapper) {
  /**
   * Listens on both brand and title because the join depends on rows in each.
   */
  override fun addListener(listener: SqlQuery.Listener) {
    queries.driver.addListener("brand", "title", listener = listener)
  }

  override fun removeListener(listener: SqlQuery.Listener) {
    queries.driver.removeListener("brand", "title", listener = listener)
  }

  override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
      queries.driver.executeQuery(-710914857, """
  |SELECT brand.id, brand.name, description, type, image, favorite
  |FROM brand
  |JOIN title ON title.brandId = brand.id
  |WHERE title.id = ?
  """.trimMargin(), mapper, 1) {
    bindString(0, titleId)
  }

  override fun toString(): String = "Brand.sq:itemOfTitle"
}

internal class BrandItemQuery<out T : Any>(
  private val queries: BrandQueries,
  private val id: String,
  mapper: (SqlCursor) -> T
) : SqlQuery<T>(mapper) {
  override fun addListener(listener: SqlQuery.Listener) {
    // Only brand is read, so only it is watched.
    queries.driver.addListener("brand", listener = listener)
  }

  override fun removeListener(listener: SqlQuery.Listener) {
    queries.driver.removeListener("brand", listener = listener)
  }

  override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
      queries.driver.executeQuery(1603454239,
      "SELECT id, name, description, type, image, favorite FROM brand WHERE id = ?", mapper, 1) {
    bindString(0, id)
  }

  override fun toString(): String = "Brand.sq:select_item"
}
