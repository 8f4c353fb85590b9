/*
 * Binds an empty-state block's root and, for layout empty_state, its progress bar and message.
 * bind looks both children up under the root and builds a kind 0 binding, failing when either
 * child is missing. Other layouts construct the class directly with only the container.
 */
package unnamed

import android.view.View
import android.widget.LinearLayout
import androidx.core.widget.ContentLoadingProgressBar
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.google.android.material.textview.MaterialTextView
import com.milibris.standalone.app.nationalgeographic.R

/**
 * View binding for an empty-state block whose root is a LinearLayout. [kind] tells the layouts
 * apart: 0 is layout empty_state (progress and message, from [bind]); the others bind only the
 * root, so [progress] and [message] stay null.
 */
class EmptyStateBinding(
    @JvmField val container: LinearLayout,
    @JvmField val kind: Int,
    @JvmField val progress: View? = null,
    @JvmField val message: View? = null,
) : ViewBinding {

    /**
     * The container is the root, whatever the kind.
     */
    override fun getRoot(): View = container

    companion object {

        @JvmStatic
        fun bind(rootView: View): EmptyStateBinding {
            // id follows the view being looked up, so the exception names the first one absent.
            var id = R.id.message
            val message = ViewBindings.findChildViewById<MaterialTextView>(rootView, id)
            // The message is required first; progress is only looked up once the message is found.
            if (message != null) {
                id = R.id.progress
                val progress = ViewBindings.findChildViewById<ContentLoadingProgressBar>(rootView, id)
                if (progress != null) {
                    // A root that is not a LinearLayout fails here with ClassCastException, after
                    // both children were found.
                    return EmptyStateBinding(rootView as LinearLayout, 0, progress, message)
                }
            }
            // getResourceName gives the full package:type/name form of the id.
            val missingId = rootView.resources.getResourceName(id)
            // Callers see a missing child as an exception, never as a binding with null fields.
            throw NullPointerException("Missing required view with ID: $missingId")
        }
    }
}
