package unnamed

import android.view.View

val viewHelper = ViewHelperBase()

/**
 * helper is null if reflective construction throws any Exception.
 */
val helper: ViewHelper? = try {
    ViewHelperImpl::class.java.getDeclaredConstructor().newInstance() as ViewHelper
} catch (e: Exception) {
    null
}

fun setVisibilityAll(visibility: Int, views: List<View>) {
    views.forEach { view ->
        view.visibility = visibility
    }
}
