/*
 * Lists the account's devices in a RecyclerView built without a layout file. Each row is a
 * vertical LinearLayout holding a name, a last-seen line and a remove button. Rows are made once
 * in onCreateViewHolder and filled in onBindViewHolder. The screen assigns devices and
 * deletableCount rather than notifying the adapter itself, since each assignment redraws every
 * row. The button's click handler is given the holder rather than a device, and the holder's item
 * is what each bind replaces.
 */
package unnamed

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.milibris.standalone.app.nationalgeographic.R

/** A device row: its device ([item]) and the screen's [listener], which carries the fragment. */
class DeviceObserverHolder(
    val row: LinearLayout,
    val name: TextView,
    val lastSeen: TextView,
    val remove: MaterialButton,
    val listener: ActionEmitter,
) : RecyclerView.ViewHolder(row) {
    /**
     * Null until the holder is first bound. onBindViewHolder sets it to the row's device before
     * filling the views, and rebinding a reused row replaces it.
     */
    var item: DeviceItem? = null
}

/**
 * The account's devices, one row each: name, last seen, and a button removing the device, offered
 * for the other devices while the account may remove one. The button's click is ViewClickHandler
 * type 17 on the row's holder.
 */
class DeviceAdapter(private val listener: ActionEmitter) : RecyclerView.Adapter<DeviceObserverHolder>() {

    /**
     * Holds Any? entries, but onBindViewHolder casts each one to DeviceItem, so anything else in
     * the list fails with ClassCastException when its row is drawn.
     */
    var devices: MutableList<Any?> = mutableListOf()
        set(value) {
            field = value
            // Only assigning a new list redraws. Adding to or removing from the current list in
            // place leaves the rows stale until the next assignment.
            notifyDataSetChanged()
        }

    /**
     * A flag, despite its name: whether the account may remove a device at the moment. It gates
     * every row's remove button.
     */
    var deletableCount: Boolean = false
        set(value) {
            field = value
            // Rebinding every row is what re-evaluates each button's enabled state after the flag
            // changes.
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = devices.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceObserverHolder {
        val context = parent.context
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // RecyclerView.LayoutParams are used because the row is added straight to the
            // RecyclerView. It is full width, and its height wraps its three children.
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        val holder = DeviceObserverHolder(row, TextView(context), TextView(context), MaterialButton(context), listener)
        holder.remove.setText(R.string.device_remove)
        // Set once per holder, not per bind, so the same handler serves the row through recycling.
        holder.remove.setOnClickListener(ViewClickHandler(17, holder))
        row.addView(holder.name)
        row.addView(holder.lastSeen)
        // Children are added in display order: the name, then last seen, then the button.
        row.addView(holder.remove)
        return holder
    }

    override fun onBindViewHolder(holder: DeviceObserverHolder, position: Int) {
        val device = devices[position] as DeviceItem
        val context = holder.row.context
        holder.item = device
        // The current device shows its name through the device_current format string; the others
        // show their plain name.
        holder.name.text = if (device.isCurrent) context.getString(R.string.device_current, device.name) else device.name
        holder.lastSeen.text = context.getString(R.string.device_last_seen, device.lastSeen)
        // Enabled only when both hold. For example, deletableCount true on the current device
        // gives a disabled button, and so does false on any device.
        holder.remove.isEnabled = deletableCount && !device.isCurrent
    }
}
