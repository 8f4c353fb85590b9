/*
 * Interfaces and one adapter base naming what each kind-numbered action writes to; they only hold
 * state or take data, with no behaviour of their own.
 */
package unnamed

import androidx.recyclerview.widget.RecyclerView

// The targets of MultiActionFunction's kinds that the app's own screens and queries hand it.

/** A query of one row by two keys, bound in order (kinds 20 to 22). */
interface KeyPairQuery {
    val firstKey: String?
    val secondKey: String?
}

/** A list whose rows all change with one on/off setting (kind 10). */
abstract class ToggleAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * A plain field: setting it notifies nothing, so the rows show the change only after the
     * adapter is told to rebind.
     */
    var toggled: Boolean = false
}

/** Gathers the strings it is handed (kind 4). */
interface MessageCollector {
    val messages: MutableList<String>
}

/** A string target that takes no null (invoke's else branch). */
interface LogSink

/** Shows the reminders it is handed (kind 16). */
interface ReminderList {
    fun update(reminders: List<*>)
}
