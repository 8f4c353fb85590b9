/*
 * Builds the favourites screen's tabbed pager. FavoritesFragmentArgs reads which tab to open, and
 * FavoritesPagerAdapter turns the injected tab map into pages in enum order and names them.
 * FavoritesTabTitles gives those names to a TabLayoutMediator, and getTabPosition turns a tab back
 * into its page index. FragmentFavoritesBinding holds the pager and the tab row.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.navigation.NavArgs
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.milibris.standalone.app.nationalgeographic.R
import javax.inject.Provider

/** The favorites screen's tabs, in display order. */
enum class FavoritesTab { Magazine, News }

/** The favorites screen's navigation arguments: the tab to open, "mag" or "news". */
data class FavoritesFragmentArgs(val tabId: String? = null) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): FavoritesFragmentArgs {
            // Set before reading, so the bundle unparcels with this class's loader.
            bundle.classLoader = FavoritesFragmentArgs::class.java.classLoader
            // A missing key and a key holding null both give null.
            return FavoritesFragmentArgs(if (bundle.containsKey("tabId")) bundle.getString("tabId") else null)
        }
    }
}

/** The arguments of a fragment for its navigation arguments (merged lambda, branch [kind]). */
class FragmentArgumentsProducer(private val fragment: Fragment, private val kind: Int) : () -> Bundle {
    /**
     * Throws rather than returning an empty bundle when the fragment was given no arguments.
     */
    override fun invoke(): Bundle =
        fragment.arguments ?: throw IllegalStateException("Fragment $fragment has null arguments")
}

/** Names each tab after the pager page it shows (merged lambda, branch [kind]). */
class FavoritesTabTitles(private val kind: Int, private val adapter: FavoritesPagerAdapter) :
    TabLayoutMediator.TabConfigurationStrategy {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        // The mediator calls this for each page, so the tab labels follow the adapter's sorted
        // order.
        tab.text = adapter.getTabTitle(position)
    }
}

/**
 * One page per tab the graph offers; each value of [tabFactory] is a Provider of the tab's
 * fragment.
 */
class FavoritesPagerAdapter(
    private val context: Context,
    fragment: Fragment,
    private val tabFactory: Map<FavoritesTab, Any>
) : FragmentStateAdapter(fragment) {
    /**
     * Sorted by enum order, so Magazine comes before News whatever order the map gives. For
     * example, a map of News and Magazine gives pages [Magazine, News].
     */
    private val tabs = tabFactory.keys.sorted()

    /**
     * A tab missing from the map has no page.
     */
    override fun getItemCount(): Int = tabs.size

    /**
     * Each call asks the Provider for the tab's fragment. A value that is not a Provider, or one
     * that gives something other than a Fragment, throws ClassCastException.
     */
    override fun createFragment(position: Int): Fragment =
        (tabFactory.getValue(tabs[position]) as Provider<*>).get() as Fragment

    /**
     * Gives -1 when the map does not offer tab.
     */
    fun getTabPosition(tab: FavoritesTab): Int = tabs.indexOf(tab)

    fun getTabTitle(position: Int): String = context.getString(
        when (tabs[position]) {
            FavoritesTab.Magazine -> R.string.favorites_tab_mag
            FavoritesTab.News -> R.string.favorites_tab_news
        }
    )
}

/** View binding of layout fragment_favorites. */
class FragmentFavoritesBinding(
    private val rootView: LinearLayoutCompat,
    val pager: ViewPager2,
    val tabLayout: TabLayout
) : ViewBinding {
    override fun getRoot(): LinearLayoutCompat = rootView
}
