package unnamed

import com.squareup.moshi.JsonAdapter
import com.telsanex.reader.tracking.model.ReadEvent

/**
 * Keeps the reading events until they are sent: one row per event, stored as JSON with the time it
 * was recorded.
 */
class ReaderEventDatabase(
    private val driver: SqlDriver,
    private val eventAdapter: JsonAdapter<ReadEvent>,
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
        driver.execute(null, "INSERT INTO readEvent(time, event) VALUES (?, ?)", 2) {
            bindLong(0, System.currentTimeMillis())
            bindString(1, eventAdapter.toJson(event))
        }
    }
}
