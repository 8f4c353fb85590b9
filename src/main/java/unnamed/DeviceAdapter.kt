package unnamed

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.milibris.standalone.app.nationalgeographic.R

/**
 * The account's devices, one row each: name, last seen, and a button removing the device (handed
 * to [onRemove] by key), offered for the other devices while the account may remove one.
 */
class DeviceAdapter(private val onRemove: (String) -> Any?) : RecyclerView.Adapter<DeviceAdapter.Holder>() {

    class Holder(val row: LinearLayout, val name: TextView, val lastSeen: TextView, val remove: MaterialButton) :
        RecyclerView.ViewHolder(row)

    var devices: List<DeviceItem> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var deletableCount: Boolean = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = devices.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val context = parent.context
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        val holder = Holder(row, TextView(context), TextView(context), MaterialButton(context))
        holder.remove.setText(R.string.device_remove)
        row.addView(holder.name)
        row.addView(holder.lastSeen)
        row.addView(holder.remove)
        return holder
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val device = devices[position]
        val context = holder.row.context
        holder.name.text = if (device.isCurrent) context.getString(R.string.device_current, device.name) else device.name
        holder.lastSeen.text = context.getString(R.string.device_last_seen, device.lastSeen)
        holder.remove.isEnabled = deletableCount && !device.isCurrent
        holder.remove.setOnClickListener { onRemove(device.key) }
    }
}
