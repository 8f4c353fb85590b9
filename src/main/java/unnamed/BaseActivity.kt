/*
 * Base for activities that run dependency injection, view model creation and screen tracking
 * through the graph DependencyProvider returns. In onCreate, injection runs first, then the
 * platform's creation, then the optional binding becomes the content view. onResume reports the
 * presenter's contract to the tracker. Subclasses override presenter, tracker and binding to take
 * part.
 */
package unnamed

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider

/**
 * Base of the app's activities: before the screen is created, the dependency graph injects its
 * fields; a [binding], when the activity has one, becomes the content view; each resume tracks the
 * screen its presenter describes, and its fragments' screens, on the graph's tracker.
 */
abstract class BaseActivity(val kind: Int = 0) : AppCompatActivity() {

    open fun tracker(): TrackingHelper? = DependencyProvider.get(this).trackingHelper

    open fun presenter(): ScreenPresenter? = null

    /** The activity's layout binding, read once as it is created; null when it sets its own content view. */
    open val binding: ViewBinding?
        get() = null

    /**
     * Every default view model lookup passes the platform's default factory to the graph, which
     * returns the factory actually used.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DependencyProvider.get(this).viewModelFactory(super.defaultViewModelProviderFactory)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate, so fields are already set when restored fragments
        // attach during the platform's creation.
        DependencyProvider.get(this).inject(this)
        super.onCreate(savedInstanceState)
        binding?.let { setContentView(it.root) }
    }

    override fun onResume() {
        super.onResume()
        // Nothing is tracked while either the presenter or the tracker is null.
        presenter()?.let { tracker()?.trackScreen(it.contract) }
    }
}
