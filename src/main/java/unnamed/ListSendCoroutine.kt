/*
 * Stores a list of ArticlePageInfo pages in the repository's database by running an InsertListTask
 * inside a transaction on its transacter.
 */
package unnamed

import com.telsanex.bliss.data.model.ArticlePageInfo
import kotlinx.coroutines.CoroutineScope

class ListSendCoroutine(
    val holder: MagazineRepository,
    val list: List<ArticlePageInfo>
) {

    suspend operator fun CoroutineScope.invoke() {
        val queries = holder.storage.queries
        val transacter = (queries.database as AppDatabaseImpl).transacter
        Transactions.execute(transacter, InsertListTask(list, transacter, 0))
    }
}
