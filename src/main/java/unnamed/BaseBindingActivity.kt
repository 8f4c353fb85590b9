/*
 * Specialises BaseActivity with a lazily inflated binding and an optional toolbar. It also shows
 * snackbars, placed according to whether the menu bar is visible.
 */
package unnamed

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.google.android.material.snackbar.Snackbar

/**
 * Base of the activities built on a view binding: the binding made by [inflateBinding] on first read
 * becomes the content view, and the view with [toolbarId] becomes the support action bar.
 */
abstract class BaseBindingActivity(kind: Int = 0) : BaseActivity(kind) {

    /** Id of the toolbar in the binding's layout; 0 when the screen has none. */
    open val toolbarId: Int = 0

    /**
     * Inflated on its first read, which BaseActivity.onCreate makes after injection, so
     * inflateBinding can already use injected fields.
     */
    override val binding: ViewBinding by lazy { inflateBinding() }

    abstract fun inflateBinding(): ViewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        // The parent sets the binding as content view here, so the toolbar lookup below can find
        // it.
        super.onCreate(savedInstanceState)
        if (toolbarId != 0) {
            setSupportActionBar(findViewById<Toolbar>(toolbarId))
        }
    }

    /**
     * Shows [snackbar] above [anchor] while the menu bar is shown, so the bar does not cover it;
     * otherwise at the bottom of the screen.
     */
    fun showSnackbarAnchored(snackbar: Snackbar, anchor: View, shouldShowMenuBar: Boolean) {
        // Without an anchor the snackbar keeps its default bottom position.
        if (shouldShowMenuBar) snackbar.anchorView = anchor
        snackbar.show()
    }
}
