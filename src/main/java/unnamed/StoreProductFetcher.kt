package unnamed

import kotlin.math.min

/**
 * Looks up issues for store product ids in batches of fetchBatchSize and returns all mapped rows
 * in one list.
 */
class StoreProductFetcher(
    private val productIds: List<String>,
    private val repository: MagazineRepository2
) {

    // Queries the ids in batches and goes on as long as a full batch came back.
    suspend fun fetch(): List<Any> {
        val result = ArrayList<Any>()
        // An empty id list returns an empty result without querying.
        if (productIds.isNotEmpty()) {
            var i = 0
            do {
                val subList = productIds.subList(i, min(i + fetchBatchSize, productIds.size))
                val issueQueries = (repository.database as AppDatabaseImpl).issueQueries
                val issueRows = CatalogQuery(
                    issueQueries,
                    subList,
                    IssueRowAdapter(StoreIssueMapper, issueQueries, 0)
                ).executeAsList()
                result.addAll(issueRows)
                // The offset advances by the rows returned, not the ids sent. With 10 ids giving
                // 10 rows, i becomes 10; fewer than 10 rows ends the loop.
                i += issueRows.size
            } while (issueRows.size == fetchBatchSize)
        }
        return result
    }

    companion object {
        private const val fetchBatchSize = 10
    }
}
