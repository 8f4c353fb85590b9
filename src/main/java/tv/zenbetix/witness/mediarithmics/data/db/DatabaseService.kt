/*
 * Opens the SQLite file for stored activities at version 1, creating its table and two indexes the
 * first time the file is created. The companion hands out one shared DataSource per application
 * context.
 */
package tv.zenbetix.witness.mediarithmics.data.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import tv.zenbetix.witness.mediarithmics.data.db.model.DbActivity
import unnamed.WitnessState

/** The database of the activities waiting to be sent to mediarithmics. */
internal class DatabaseService(val context: Context) : SQLiteOpenHelper(context, "mediarithmics.db", null, 1) {
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(DbActivity.CREATE_TABLE)
        db.execSQL(DbActivity.CREATE_INDEX_LAST_MODIFIED)
        db.execSQL(DbActivity.CREATE_INDEX_ACTIVITY_STATUS)
    }

    /**
     * Upgrades do nothing; SQLiteOpenHelper calls this only when the version passed to its
     * constructor is raised above the stored one.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit

    companion object {
        private var dataSource: DataSource? = null

        /** The application's data source, opened on first use; a null [context] stands for the tracked application. */
        @JvmStatic
        fun getDataSource(context: Context?): DataSource = synchronized(this) {
            val application = (context ?: WitnessState.application).applicationContext
            // Runs under the companion's lock. The cached source is reused only while its context
            // is this same application context; otherwise a new source replaces it.
            dataSource?.takeIf { it.service.context === application }
                ?: DataSource(DatabaseService(application)).also { dataSource = it }
        }
    }
}
