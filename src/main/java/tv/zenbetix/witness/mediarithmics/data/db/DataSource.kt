/*
 * Stores tracked activities as JSON rows in SQLite, reads them back in pages of a given size, and
 * deletes sent ones in one transaction. Every statement comes from DbActivity.
 */
package tv.zenbetix.witness.mediarithmics.data.db

import tv.zenbetix.witness.mediarithmics.data.db.model.DbActivity

/** The stored activities: added as they are tracked, read a page at a time, removed once sent. */
internal class DataSource(val service: DatabaseService) {
    fun addActivity(json: String) {
        // Bind values fill the insert's placeholders in order: the JSON text, 0, then the current
        // time in milliseconds.
        service.writableDatabase.execSQL(DbActivity.SQL_INSERT_ITEM, arrayOf<Any?>(json, 0, System.currentTimeMillis()))
    }

    fun hasActivities(): Boolean =
        service.readableDatabase.rawQuery(DbActivity.HAS_ACTIVITIES, null).use { it.moveToFirst() && it.getInt(0) == 1 }

    /** The [pageSize] oldest activities. */
    fun getActivities(pageSize: Int): List<DbActivity> =
        service.readableDatabase.rawQuery(DbActivity.SQL_SELECT_FIRST_PAGE, arrayOf(pageSize.toString())).use { cursor ->
            buildList { while (cursor.moveToNext()) add(DbActivity.fromCursor(cursor)) }
        }

    fun removeActivities(activities: List<DbActivity>) {
        val db = service.writableDatabase
        db.beginTransaction()
        try {
            // All deletions commit together or not at all: if one throws, endTransaction rolls
            // back because success was never marked.
            activities.forEach { db.execSQL(DbActivity.SQL_DELETE_ITEM, arrayOf<Any?>(it.id)) }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }
}
