/*
 * Copies each tracker state change into shared preferences as one string per entry name; apply()
 * writes to disk in the background, and a later value under the same name replaces the earlier
 * one.
 */
package unnamed

import android.content.SharedPreferences

/** Keeps a copy of each tracker state value in the preferences, under the value's name. */
class SharedPrefsHelper(private val preferences: SharedPreferences) : StateObserver {
    override fun onStateChanged(entry: WitnessStateEntry) {
        preferences.edit().putString(entry.name, entry.value).apply()
    }
}
