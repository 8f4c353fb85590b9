/*
 * Bundles a Context with a SharedPreferences instance as read-only properties.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences

class AppPreferences(val context: Context, val sharedPreferences: SharedPreferences)
