/*
 * Inflates cell_mag_previously_read and keeps its root LinearLayout together with the issue list
 * and the empty-state container, so callers reach those views through fields instead of looking
 * them up again.
 */
package com.milibris.standalone.app.nationalgeographic.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import com.milibris.standalone.app.nationalgeographic.R
import com.telsanex.recyclerviewtoolbox.RecyclerEmptyView

/** View binding of layout cell_mag_previously_read: the hub's list of the issues read last. */
class CellMagPreviouslyReadBinding(
    private val rootView: LinearLayout,
    val previouslyReadMagList: RecyclerEmptyView,
    val noPreviousReadInfoContainer: View,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): CellMagPreviouslyReadBinding {
            val root = inflater.inflate(R.layout.cell_mag_previously_read, parent, attachToParent) as LinearLayout
            // Both views are found by id once, under the inflated root, and the binding then holds
            // them for its whole life.
            return CellMagPreviouslyReadBinding(root, root.findViewById(R.id.previouslyReadMagList), root.findViewById(R.id.noPreviousReadInfoContainer))
        }
    }
}
