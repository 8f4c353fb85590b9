package unnamed

import android.os.Bundle

data class AnalyticsEvent(
        val name: String,
        val properties: Bundle) {

    /**
     * Replaces the generated text, labelling the output Event.
     */
    override fun toString(): String {
        return "Event(name=$name, properties=$properties)"
    }
}
