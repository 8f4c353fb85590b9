/*
 * Holds an Android Context together with an optional SettingsHolder.
 */
package unnamed

import android.content.Context

class AppContextHolder(val context: Context, val settings: SettingsHolder?)
