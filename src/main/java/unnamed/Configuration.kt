package unnamed

import android.content.Context

/**
 * Plain settings holder; name may be null, and no values are validated.
 */
class Configuration(
    val context: Context,
    val name: String?,
    val callback: se0,
    val useNoBackupDirectory: Boolean,
    val allowDataLossOnRecovery: Boolean
)
