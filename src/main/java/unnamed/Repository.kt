/*
 * A single-method contract: implementers supply a flow of counts, which may emit again as rows
 * change.
 */
package unnamed

import kotlinx.coroutines.flow.Flow

/** What RepositoryPoller polls: a count that turns positive once the awaited rows are there. */
interface Repository {
    fun getCount(): Flow<Long>
}
