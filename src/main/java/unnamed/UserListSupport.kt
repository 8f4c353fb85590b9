/*
 * Supports the library hub. Each UserListFeature maps, through UserListEntryFactory, to a factory
 * that builds that section's view inside the binding's container, or returns null to leave the
 * section out. UserListLinkFactory is the simplest case: a button that navigates to a destination.
 * findActivity unwraps context wrappers to reach the hosting activity.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner

/** The activity a (possibly wrapped) context belongs to. */
fun findActivity(context: Context): Activity {
    var current = context
    // Follows baseContext through wrappers until an Activity appears. A context that is neither,
    // such as the application, ends the loop, and the cast below then throws ClassCastException.
    while (current !is Activity && current is ContextWrapper) current = current.baseContext
    return current as Activity
}

/** The sections of the "my library" hub. */
enum class UserListFeature { LastReadMag, Bookmarks, DownloadedMag, PurchasedMag }

/** Builds one hub section; null when the section has nothing to show. */
interface LifecycleOwnerViewFactory {
    fun createView(
        viewModelHost: ViewModelStoreOwner,
        lifecycleOwner: LifecycleOwner,
        layoutInflater: LayoutInflater,
        parentView: LinearLayoutCompat
    ): View?
}

/** The hub's sections this build offers, by feature. */
class UserListEntryFactory(val entries: Map<UserListFeature, LifecycleOwnerViewFactory>)

/** View binding of layout fragment_user_list. */
class FragmentUserListBinding(
    private val rootView: NestedScrollView,
    val userEntryContainerLL: LinearLayoutCompat
) : ViewBinding {
    override fun getRoot(): NestedScrollView = rootView
}

/** A hub section that is one row, [labelRes], opening the list screen [destinationId]. */
class UserListLinkFactory(private val labelRes: Int, private val destinationId: Int) : LifecycleOwnerViewFactory {
    override fun createView(
        viewModelHost: ViewModelStoreOwner,
        lifecycleOwner: LifecycleOwner,
        layoutInflater: LayoutInflater,
        parentView: LinearLayoutCompat
    ): View = com.google.android.material.button.MaterialButton(parentView.context).apply {
        setText(labelRes)
        // The nav controller is looked up from the tapped view at click time, so the button must
        // sit inside a navigation host by then.
        setOnClickListener { androidx.navigation.Navigation.findNavController(it).navigate(destinationId) }
    }
}
