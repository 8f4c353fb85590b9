/*
 * Keeps reading events in a SQL table until they are sent. The constructor creates the table;
 * insert adds a row with the current time and the event as JSON, then calls onStored. all reads
 * every row back in id order, and delete removes rows by id. The SQL is written by hand against
 * the driver, so the column order of the SELECT must match the cursor indexes that all reads.
 */
package unnamed

import app.cash.sqldelight.db.QueryResult
import com.squareup.moshi.JsonAdapter
import com.telsanex.reader.tracking.model.ReadEvent

/**
 * Keeps the reading events until they are sent: one row per event, stored as JSON with the time it
 * was recorded.
 */
class ReaderEventDatabase(
    private val driver: SqlDriver,
    private val eventAdapter: JsonAdapter<ReadEvent>,
    private val onStored: () -> Unit = {},
) {
    init {
        SqlDriverSupport.execute(
            driver, null, """CREATE TABLE IF NOT EXISTS readEvent(
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    time INTEGER NOT NULL,
    event TEXT NOT NULL
)"""
        )
    }

    fun insert(event: ReadEvent) {
        // The id is autoincremented, so it grows with each insert and ordering by id in all
        // returns rows in insert order.
        driver.execute(null, "INSERT INTO readEvent(time, event) VALUES (?, ?)", 2) {
            bindLong(0, System.currentTimeMillis())
            bindString(1, eventAdapter.toJson(event))
        }
        onStored()
    }

    /** The events kept, oldest first. */
    fun all(): List<ReadEventEntry> = driver.executeQuery(null, "SELECT time, id, event FROM readEvent ORDER BY id", { cursor ->
        QueryResult.Value(buildList {
            while (cursor.next().value) add(ReadEventFactory(cursor.getLong(0)!!, cursor.getLong(1)!!, eventAdapter.fromJson(cursor.getString(2)!!)!!))
        })
    }, 0).value

    fun delete(positions: List<Long>) = positions.forEach { id ->
        driver.execute(null, "DELETE FROM readEvent WHERE id = ?", 1) { bindLong(0, id) }
    }
}
