/*
 * Adapts Coil for the merged lambdas: a Transformation alias, a shared loader getter,
 * property-style access to a request builder's data and transformations, and a blur
 * transformation.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import coil.Coil
import coil.ImageLoader
import coil.request.ImageRequest
import coil.size.Size

// Coil's transformation as the merged lambdas name it.
typealias Transformation = coil.transform.Transformation

/** The app's shared image loader. */
object ImageLoaders {
    /**
     * Returns Coil's singleton loader for the context.
     */
    fun get(context: Context): ImageLoader = Coil.imageLoader(context)
}

/** What the request loads, set as the merged lambdas set it. */
var ImageRequest.Builder.data: Any?
    get() = build().data
    set(value) {
        // The setter calls the builder's own method; the getter builds a whole ImageRequest just
        // to read the value back.
        data(value)
    }

/** The transformations applied to the loaded image, set as the merged lambdas set them. */
var ImageRequest.Builder.transformations: List<Transformation>
    get() = build().transformations
    set(value) {
        // Replaces the builder's transformation list with the given one.
        transformations(value)
    }

/**
 * Blurs the image: it is shrunk by [SCALE] and stretched back with filtering, which smooths away
 * its detail (the reader's loading placeholder shows the cover this way).
 */
class BlurTransform : Transformation {

    /**
     * SCALE is part of the key, so results cached with a different scale are not reused.
     */
    override val cacheKey: String = "BlurTransform-$SCALE"

    override suspend fun transform(input: Bitmap, size: Size): Bitmap {
        // Each side is divided by SCALE with at least 1 pixel kept: 1200x800 becomes 75x50, and a
        // 10-pixel side becomes 0 and is raised to 1.
        val small = Bitmap.createScaledBitmap(
            input,
            (input.width / SCALE).coerceAtLeast(1),
            (input.height / SCALE).coerceAtLeast(1),
            true,
        )
        // The result keeps the input's dimensions, whatever target size Coil passes in.
        return Bitmap.createScaledBitmap(small, input.width, input.height, true)
    }

    private companion object {
        const val SCALE = 16
    }
}
