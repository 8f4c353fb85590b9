package unnamed

import android.os.Bundle

data class AnalyticsEvent(
        val name: String,
        val properties: Bundle) {

    /** An event named [action], with its [category], [label] and [value] as parameters. */
    constructor(category: String, action: String, label: String, value: String?) : this(action, Bundle().apply {
        putString("category", category)
        putString("label", label)
        putString("value", value)
    })

    /**
     * Replaces the generated text, labelling the output Event.
     */
    override fun toString(): String {
        return "Event(name=$name, properties=$properties)"
    }
}
