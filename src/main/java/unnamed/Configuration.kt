/*
 * Bundles the inputs for opening an SQLite database: context, name, open callback and two flags.
 */
package unnamed

import android.content.Context
import androidx.sqlite.db.SupportSQLiteOpenHelper.Callback

class Configuration(
    val context: Context,
    val name: String?,
    val callback: Callback,
    val useNoBackupDirectory: Boolean,
    val allowDataLossOnRecovery: Boolean
)
