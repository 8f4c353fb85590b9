/*
 * Decides, each time it is constructed, whether to show the rate-the-app dialog, and stores the
 * counts that decision rests on. The constructor does all the work: it reads the launch count, the
 * prompt count and the last prompt time from the rules' preferences, shows the dialog when it is
 * due, and writes the values back.
 */
package unnamed

import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import androidx.core.content.edit
import androidx.fragment.app.FragmentActivity
import com.milibris.standalone.app.nationalgeographic.R

/** The rules of a prompt: how often it may be shown. */
interface PromptPolicy

/**
 * Asks the user to rate the app on the store: not before the [PromptTracker.minCount]th time the
 * consent step ends, then at most [PromptTracker.maxCount] times, [PromptTracker.windowMillis]
 * apart. The counts are kept in the rules' preferences.
 */
class ConsentPrompt(activity: FragmentActivity, rules: PromptTracker) {
    init {
        val prefs = rules.prefs
        // Every construction counts as one more launch, whether or not a prompt follows.
        val launches = prefs.getInt(KEY_LAUNCHES, 0) + 1
        rules.promptCount = prefs.getInt(KEY_PROMPTS, 0)
        rules.lastPromptTime = prefs.getLong(KEY_LAST_PROMPT, 0L)
        val now = System.currentTimeMillis()
        // Example with minCount 3, maxCount 2 and a one-day window: the third construction with no
        // earlier prompt is due, because a stored last time of 0 is far behind now. A second
        // prompt needs at least one more day, and none comes after the second.
        val due = launches >= rules.minCount && rules.promptCount < rules.maxCount &&
            now - rules.lastPromptTime >= rules.windowMillis
        rules.logDebug("rating prompt: launches %d, prompts %d, due %b", launches, rules.promptCount, due)
        if (due) {
            // The prompt is counted when it is shown, not when it is answered, so dismissing it
            // still uses up one of maxCount.
            rules.promptCount++
            rules.lastPromptTime = now
            AlertDialog.Builder(activity)
                .setTitle(R.string.rate_app_title)
                .setMessage(R.string.rate_app_message)
                .setPositiveButton(R.string.rate_app_ok) { _, _ ->
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${activity.packageName}")))
                }
                .setNegativeButton(R.string.rate_app_later, null)
                .show()
        }
        // Written on every construction, so the launch count keeps growing; edit applies the
        // change asynchronously.
        prefs.edit {
            putInt(KEY_LAUNCHES, launches)
            putInt(KEY_PROMPTS, rules.promptCount)
            putLong(KEY_LAST_PROMPT, rules.lastPromptTime)
        }
    }

    private companion object {
        const val KEY_LAUNCHES = "rating_prompt_launches"
        const val KEY_PROMPTS = "rating_prompt_count"
        const val KEY_LAST_PROMPT = "rating_prompt_last"
    }
}
