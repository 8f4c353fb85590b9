/*
 * Typed counterpart of BaseBindingActivity. The lazy binding from inflate() becomes the content
 * view in BaseActivity.onCreate, then an optional toolbar becomes the action bar. readerHolder
 * supplies the screen tracked on each resume.
 */
package unnamed

import android.os.Bundle
import androidx.appcompat.widget.Toolbar

/**
 * Base of the activities that build their own typed view binding in [inflate]: the binding, made on
 * first read, becomes the content view, the view with [getToolbarId] the support action bar, and
 * [readerHolder] the screen tracked on each resume.
 */
abstract class BindingActivity<B : ViewBinding>(kind: Int = 0) : BaseActivity(kind) {

    /**
     * First read in BaseActivity.onCreate, after injection, so inflate may use injected fields.
     */
    override val binding: B by lazy { inflate() }

    /** The screen this activity reports to the tracker; set by the activity as it is created. */
    var readerHolder: ScreenPresenter? = null

    abstract fun inflate(): B

    /** Id of the toolbar in the binding's layout; 0 when the screen has none. */
    open fun getToolbarId(): Int = 0

    /**
     * Gives callers the same lazily created instance as the binding property.
     */
    fun binding(): B = binding

    /**
     * Returns null until the activity sets readerHolder, and nothing is tracked until then.
     */
    override fun presenter(): ScreenPresenter? = readerHolder

    override fun tracker(): TrackingHelper? = DependencyProvider.get(this).trackingHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        // The content view is set inside super.onCreate, so the toolbar lookup must run after it.
        super.onCreate(savedInstanceState)
        if (getToolbarId() != 0) {
            setSupportActionBar(findViewById<Toolbar>(getToolbarId()))
        }
    }
}
