/*
 * Queries the issue table directly with a hand-built SQLDelight query. issuesOfTitle binds the
 * title and optional date bounds into a fixed SQL string and listens for changes to the issue
 * table. It exposes the ids as a Flow that reruns the query on the IO dispatcher after each
 * change.
 */
package unnamed

import app.cash.sqldelight.Query
import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import kotlinx.coroutines.flow.Flow

/** The app's data: [local] is the on-device database and the dispatchers its queries run on; [magazineRepository] its issues. */
class DataService(val local: LocalData, val magazineRepository: MagazineRepository)

/** The local database with the dispatchers its queries run on. */
class LocalData(val database: AppDatabase, val dispatchers: AppDispatchers) {

    /** The ids of a title's issues released between [from] and [to] (each may be null), newest first. */
    fun issuesOfTitle(titleId: Int, from: String?, to: String?): Flow<List<String>> {
        val driver = database.issueQueries.driver
        val query = object : Query<String>({ it.getString(0)!! }) {
            override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
                driver.executeQuery(null, ISSUES_OF_TITLE, mapper, 5) {
                    bindString(0, titleId.toString())
                    // Each bound is bound twice, once for its IS NULL test and once for its
                    // comparison, so a null bound drops that condition; from = null keeps every
                    // issue up to to.
                    bindString(1, from)
                    bindString(2, from)
                    bindString(3, to)
                    bindString(4, to)
                }

            // Registering under the "issue" table is what makes the flow re-emit after writes to
            // that table; with no listener it would only emit the first result.
            override fun addListener(listener: Query.Listener) = driver.addListener("issue", listener = listener)

            override fun removeListener(listener: Query.Listener) = driver.removeListener("issue", listener = listener)
        }
        return query.asFlow().mapToList(dispatchers.io)
    }

    private companion object {
        const val ISSUES_OF_TITLE = "SELECT id FROM issue WHERE title_id = ? " +
            "AND (? IS NULL OR release_date >= ?) AND (? IS NULL OR release_date <= ?) ORDER BY release_date DESC"
    }
}
