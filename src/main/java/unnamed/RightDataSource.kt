/*
 * Stores the user's reading rights in the issueRights table and keeps the last set in memory. save
 * rewrites the table in one transaction, then notifies the table's listeners and updates rights.
 * checkRight counts an issue's rows. Messages are emitted without suspending.
 */
package unnamed

import app.cash.sqldelight.TransacterImpl
import com.telsanex.bliss.data.model.Rights
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The user's reading rights: the last rights the server gave, and one issueRights row per readable
 * issue, which the reader checks before an issue opens. Messages about the rights go to the user
 * through [messages].
 */
class RightDataSource(val database: AppDatabase, val dispatchers: AppDispatchers) {

    val messages = MutableSharedFlow<UserMessage>(extraBufferCapacity = 8)

    val rights = MutableStateFlow<Rights?>(null)

    /** Replaces the stored rights with [rights]. */
    fun save(rights: Rights) {
        val driver = database.issueRightsQueries.driver
        object : TransacterImpl(driver) {}.transaction {
            // Deleting first, inside the transaction, drops rights missing from the new set, and
            // readers after the commit see only the new rows.
            driver.execute(null, "DELETE FROM issueRights", 0)
            rights.rights.forEach { right ->
                driver.execute(null, "INSERT OR REPLACE INTO issueRights(issueId, type, productId) VALUES (?, ?, ?)", 3) {
                    bindString(0, right.issueId)
                    bindString(1, right.type)
                    bindString(2, right.productId)
                }
            }
        }
        // Listeners are told after the commit, so queries they re-run read the new rows.
        driver.notifyListeners("issueRights")
        this.rights.value = rights
    }

    /** Whether the stored rights let the user read the issue. */
    fun checkRight(issueId: String): Boolean =
        database.issueRightsQueries.driver.executeQuery(
            null,
            "SELECT count(*) FROM issueRights WHERE issueId = ?",
            { cursor -> app.cash.sqldelight.db.QueryResult.Value(cursor.next().value && (cursor.getLong(0) ?: 0L) > 0L) },
            1,
        ) { bindString(0, issueId) }.value
}

/** Hands a message to whoever shows the user the rights messages; none waiting drops it. */
fun MutableSharedFlow<UserMessage>.sendUserMessage(message: UserMessage) {
    // With subscribers present, tryEmit returns false and the message is lost once the 8 extra
    // slots are full; the result is ignored.
    tryEmit(message)
}
