package unnamed

import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import java.util.regex.Pattern

/**
 * Enables the button only while the whole current text matches the pattern. Null text disables it.
 */
class InputValidationWatcher(
    private val view: Button?,
    text: Editable?,
    val validationPattern: Pattern
) : TextWatcher {
    companion object {
        /**
         * Matches text with at least one non-whitespace character: "  " fails, " a" passes.
         */
        val NON_BLANK_PATTERN: Pattern = Pattern.compile("^(?!\\s*\$).+")
    }

    var text: CharSequence? = text

    init {
        // The text property starts from the given text, so a matching text enables the button
        // before the first edit.
        afterTextChanged(text)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        text = s
    }

    override fun afterTextChanged(s: Editable?) {
        view?.isEnabled = text?.let { validationPattern.matcher(it).matches() } ?: false
    }
}
