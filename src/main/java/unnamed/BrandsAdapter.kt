/*
 * Shows one switch per newsletter brand, checked when the brand is subscribed. Each toggle sends
 * the brand's name and ids to the dispatcher. setBrands swaps the whole list and redraws every
 * row.
 */
package unnamed

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.switchmaterial.SwitchMaterial

/** The brands of the newsletters screen, one switch each: on while the user gets its newsletters. */
class BrandsAdapter(private val dispatcher: IdsDispatcher) : RecyclerView.Adapter<BrandsAdapter.Holder>() {

    class Holder(val switch: SwitchMaterial) : RecyclerView.ViewHolder(switch)

    private var brands: List<NewsletterBrand> = emptyList()

    /**
     * Replaces the list and redraws all rows, since no diff between the old and new lists is
     * computed.
     */
    fun setBrands(brands: List<NewsletterBrand>) {
        this.brands = brands
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = brands.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(SwitchMaterial(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val brand = brands[position]
        // Clearing the listener first means setting isChecked on a recycled row does not fire a
        // sync for the row's previous brand.
        holder.switch.setOnCheckedChangeListener(null)
        holder.switch.text = brand.name
        holder.switch.isChecked = brand.subscribed
        // The switch's new checked state is not passed on; the call always receives the brand's
        // name, ids and false.
        holder.switch.setOnCheckedChangeListener { _, _ -> dispatcher.launchSync(brand.name, brand.ids, false) }
    }
}
