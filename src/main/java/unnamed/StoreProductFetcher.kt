package unnamed

import kotlin.math.min

/**
 * Looks up issues for store product ids in batches of fetchBatchSize and returns all mapped rows
 * in one list.
 */
class StoreProductFetcher(
    private val productIds: List<String>,
    private val repository: MagazineRepository
) {

    // Queries the ids in batches until every id was sent.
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
                // The offset advances by the ids sent, whatever rows they matched.
                i += subList.size
            } while (i < productIds.size)
        }
        return result
    }

    companion object {
        private const val fetchBatchSize = 10
    }
}
