/*
 * Declares a class that takes SharedPreferences in its constructor and has no body.
 */
package unnamed

import android.content.SharedPreferences

class PreferencesValidator (
    sharedPreferences: SharedPreferences,
)
