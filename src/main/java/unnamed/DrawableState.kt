package unnamed

import android.graphics.drawable.Drawable

/**
 * Data class, so two states are equal when drawable, enabled and style all match.
 */
data class DrawableState(
    val drawable: Drawable,
    val enabled: Boolean,
    val style: ImageOrigin,
) : LoadResult()
