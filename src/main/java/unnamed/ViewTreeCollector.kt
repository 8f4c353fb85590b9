package unnamed

import android.view.View
import android.view.ViewGroup

class ViewTreeCollector(val view: View) {
    suspend fun ViewSequenceScope.collect() {
        // The view itself comes first. A view that is not a ViewGroup yields only itself.
        yieldItem(view)
        if (view is ViewGroup) {
            yieldItems(ViewSequence(ViewIteratorFactory(1, view)))
        }
    }
}
