/*
 * Holds the sign-in tab's layout root and its single login button. bind finds the button below a
 * given root and fails at once if the layout lacks it, and inflate creates the layout before
 * handing it to bind.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.google.android.material.button.MaterialButton
import com.milibris.standalone.app.nationalgeographic.R

/** View binding for layout fragment_login: the account tab while no one is signed in. */
class FragmentLoginBinding(
    @JvmField val rootView: View,
    @JvmField val loginBtn: MaterialButton,
) : ViewBinding {

    override fun getRoot(): View = rootView

    companion object {

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentLoginBinding =
            bind(inflater.inflate(R.layout.fragment_login, parent, attachToParent))

        @JvmStatic
        fun bind(rootView: View): FragmentLoginBinding {
            // findChildViewById searches only below rootView, not rootView itself. When nothing
            // matches, the exception message carries the id's full resource name, so the layout at
            // fault can be found.
            val loginBtn = ViewBindings.findChildViewById<MaterialButton>(rootView, R.id.loginBtn)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + rootView.resources.getResourceName(R.id.loginBtn)
                )
            return FragmentLoginBinding(rootView, loginBtn)
        }
    }
}
