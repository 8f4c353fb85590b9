/*
 * Recomputes the button's enabled state on every afterTextChanged from all validation watchers.
 * This class must itself be registered as a TextWatcher on the inputs elsewhere. It subscribes to
 * attach state at construction; on detach it unsubscribes and empties its watcher list.
 */
package unnamed

import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.google.android.material.button.MaterialButton

import java.util.ArrayList

// Enables the view only while the text of every watcher matches its pattern.
class ButtonEnabledWatcher(

    view: MaterialButton,

    vararg watchers: InputValidationWatcher

) : TextWatcher, View.OnAttachStateChangeListener {

    val view: View = view

    val watchers = ArrayList<InputValidationWatcher>().apply { addAll(watchers) }

    init {
        view.addOnAttachStateChangeListener(this)
    }

    override fun afterTextChanged(editable: Editable?) {
        var enableButton = true
        for (item in watchers) {
            // Throws ClassCastException if a watcher is not an InputValidationWatcher.
            val watcher = item as InputValidationWatcher
            val inputText = watcher.text
            // A null text fails, and matches() requires the whole text to match the pattern, not
            // just a prefix.
            if (inputText == null || !watcher.validationPattern.matcher(inputText).matches()) {
                enableButton = false
            }
        }

        // With an empty list no check fails, so the button is enabled.
        view.isEnabled = enableButton
    }

    override fun onViewAttachedToWindow(v: View) {}

    override fun onViewDetachedFromWindow(v: View) {
        v.removeOnAttachStateChangeListener(this)
        // After this, any further text change enables the button, because the list is empty.
        watchers.clear()
    }

    override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}
}
