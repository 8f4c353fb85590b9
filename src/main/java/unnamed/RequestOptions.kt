/*
 * Immutable image-request settings: four coroutine dispatchers, scale and precision modes, bitmap
 * format flags, optional placeholder, error and fallback drawables, and memory, disk and network
 * cache policies; as a data class it gets value equality and copy.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import kotlinx.coroutines.CoroutineDispatcher

data class RequestOptions(
    val dispatcher: CoroutineDispatcher,
    val transformDispatcher: CoroutineDispatcher,
    val decoderDispatcher: CoroutineDispatcher,
    val interceptorDispatcher: CoroutineDispatcher,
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
