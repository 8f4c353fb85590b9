package unnamed

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

/**
 * One value for each request setting. Data-class equality compares all fifteen fields, including
 * the three drawables.
 */
data class RequestOptions(
    val dispatcher: Dispatcher,
    val transformDispatcher: Dispatcher,
    val decoderDispatcher: Dispatcher,
    val interceptorDispatcher: Dispatcher,
    val scale: Scale,
    val precision: Precision,
    val bitmapConfig: Bitmap.Config,
    val allowHardware: Boolean,
    val allowRgb565: Boolean,
    val placeholder: Drawable?,
    val error: Drawable?,
    val fallback: Drawable?,
    val memoryCachePolicy: CachePolicy,
    val diskCachePolicy: CachePolicy,
    val networkCachePolicy: CachePolicy
)
