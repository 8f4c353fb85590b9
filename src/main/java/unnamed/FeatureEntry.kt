/*
 * Describes the optional rows of the profile screen. AccountFeature lists the sections in display
 * order. Each FeatureEntry bundles a row's label, end icon, a visibility test and a tap handler.
 * The visibility test is a function rather than a stored flag, so its answer can change between
 * reads, and action adapts onClick to a view click listener by ignoring the view.
 */
package unnamed

import android.view.View
import androidx.annotation.DrawableRes

/** The extra sections the profile screen can show, in the order it shows them. */
enum class AccountFeature {
    MagSubscription,
    MagPMS,
    DeviceList,
}

/**
 * One extra row of the profile screen: its label, its end icon ([iconRes] 0 for none, shown in its
 * own colours unless [keepTint]), whether it is shown now and what a tap does.
 */
class FeatureEntry(
    val text: CharSequence,
    @DrawableRes val iconRes: Int,
    val keepTint: Boolean,
    val visibleCheck: () -> Boolean,
    val onClick: () -> Unit,
) {
    /** What a tap does, as the row's click handler calls it with the tapped view. */
    val action: (View) -> Unit get() = { onClick() }
}
