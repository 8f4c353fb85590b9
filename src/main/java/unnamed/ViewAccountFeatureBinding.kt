/*
 * Binds the one-view layout view_account_feature, whose root must be an AppCompatTextView.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewbinding.ViewBinding
import com.milibris.standalone.app.nationalgeographic.R

/** View binding for layout view_account_feature: one extra row of the profile screen. */
class ViewAccountFeatureBinding(@JvmField val rootView: AppCompatTextView) : ViewBinding {

    override fun getRoot(): AppCompatTextView = rootView

    companion object {

        /**
         * The cast throws if the layout's root is another kind of view. With attachToParent true
         * and a parent given, inflate returns the parent, so the cast would then need the parent
         * itself to be that text view.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ViewAccountFeatureBinding =
            ViewAccountFeatureBinding(
                inflater.inflate(R.layout.view_account_feature, parent, attachToParent) as AppCompatTextView
            )
    }
}
