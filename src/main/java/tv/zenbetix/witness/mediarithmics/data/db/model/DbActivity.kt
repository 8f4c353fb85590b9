/*
 * Describes one row of the SQLite activity table, which holds a JSON payload, a nullable status
 * flag and a modification time. It also holds the SQL that creates, indexes, counts, inserts,
 * deletes and pages through those rows. Row-reading queries return the oldest rows first by
 * last_modified. fromCursor builds an Impl by column position, so it depends on the column order
 * in CREATE_TABLE.
 */
package tv.zenbetix.witness.mediarithmics.data.db.model

import android.database.Cursor

internal interface DbActivity {
    val id: Long
    val json: String?
    val status: Boolean?
    val lastModified: Long

    companion object {
        internal const val TABLE_NAME = "activity"

        internal const val _ID = "_id"
        internal const val JSON = "json"
        internal const val STATUS = "status"
        internal const val LAST_MODIFIED = "last_modified"

        internal const val CREATE_TABLE =
            "CREATE TABLE $TABLE_NAME(\n" +
                "    $_ID INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,\n" +
                "    $JSON TEXT,\n" +
                "    $STATUS INTEGER DEFAULT 0,\n" +
                "    $LAST_MODIFIED INTEGER NOT NULL\n" +
                ")"

        internal const val CREATE_INDEX_LAST_MODIFIED =
            "CREATE INDEX IF NOT EXISTS ${TABLE_NAME}_idx_last_modified ON $TABLE_NAME($LAST_MODIFIED)"
        internal const val CREATE_INDEX_ACTIVITY_STATUS =
            "CREATE INDEX IF NOT EXISTS ${TABLE_NAME}_idx_status ON $TABLE_NAME($STATUS)"

        internal const val ACTIVITIES_COUNT = "SELECT COUNT($_ID) FROM $TABLE_NAME"
        /**
         * Yields 1 when at least one row exists and 0 otherwise.
         */
        internal const val HAS_ACTIVITIES = "SELECT COUNT($_ID) > 0 FROM $TABLE_NAME"
        /**
         * _id is left to AUTOINCREMENT and no other column is unique, so each call adds a new row
         * rather than replacing one.
         */
        internal const val SQL_INSERT_ITEM = "INSERT OR REPLACE INTO $TABLE_NAME($JSON, $STATUS, $LAST_MODIFIED) VALUES(?, ?, ?)"
        internal const val SQL_DELETE_ITEM = "DELETE from $TABLE_NAME where $_ID = ?"
        /**
         * The single parameter is the page size, so a LIMIT of 50 returns the 50 rows with the
         * smallest last_modified.
         */
        internal const val SQL_SELECT_FIRST_PAGE = "SELECT * FROM $TABLE_NAME ORDER BY $LAST_MODIFIED ASC LIMIT ?"
        internal const val SQL_SELECT_ALL = "SELECT * FROM $TABLE_NAME ORDER BY $LAST_MODIFIED ASC"
        /**
         * Reads columns 0 to 3 positionally, which matches SELECT *. Status becomes true only for
         * a stored 1, false for 0 or any other integer, and null for SQL NULL.
         */
        fun fromCursor(cursor: Cursor): DbActivity {
            return Impl(
                id = cursor.getLong(0),
                json = if (cursor.isNull(1)) null else cursor.getString(1),
                status = if (cursor.isNull(2)) null else cursor.getInt(2) == 1,
                lastModified = cursor.getLong(3)
            )
        }
    }

    data class Impl(
        override val id: Long,
        override val json: String?,
        override val status: Boolean?,
        override val lastModified: Long
    ) : DbActivity
}
