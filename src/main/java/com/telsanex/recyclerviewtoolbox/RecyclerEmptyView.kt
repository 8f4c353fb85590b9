package com.telsanex.recyclerviewtoolbox

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import unnamed.EmptyStateObserver

open class RecyclerEmptyView(context: Context, attrs: AttributeSet) : RecyclerView(context, attrs) {

    /*
            * We watch this guy and decide when do display the empty view
            */
    private val adapterDataObserver: EmptyStateObserver = EmptyStateObserver(this)

    var emptyView: View? = null
        set(value) {
            field = value
            // The empty state is recomputed only when a view is assigned, not when it is cleared.
            if (value != null) {
                adapterDataObserver.updateEmptyState()
            }
        }

    /** Sets [emptyView]; the screens call it by the setter's name. */
    @JvmName("assignEmptyView")
    fun setEmptyView(view: View) {
        emptyView = view
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registered again after a detach (unregistering first, so setAdapter's registration is
        // not doubled), then evaluated, as the adapter may have changed while detached.
        unregisterAdapterObserver()
        adapter?.apply {
            registerAdapterDataObserver(adapterDataObserver)
            adapterDataObserver.updateEmptyState()
        }
    }

    final override fun onDetachedFromWindow() {
        // The observer holds this view, so it is dropped from the adapter before detaching.
        unregisterAdapterObserver()
        super.onDetachedFromWindow()
    }

    fun unregisterAdapterObserver() {
        if (adapter?.hasObservers() == true) {
            try {
                adapter?.unregisterAdapterDataObserver(adapterDataObserver)
            } catch (e: IllegalStateException) {
                // ignored: the observer may not be registered on this adapter
            }
        }
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        // Remove the observer from the old adapter first, or it stays registered there.
        unregisterAdapterObserver()
        super.setAdapter(adapter)
        adapter?.apply {
            registerAdapterDataObserver(adapterDataObserver)
            // Evaluate now, as a new adapter may already be empty without firing any change.
            adapterDataObserver.updateEmptyState()
        }
    }
}
