/*
 * Holds the signed-in account tab: the account-information and settings labels, the container for
 * the feature list and the logout button. bind looks the four views up one after another and
 * either returns them all or throws for the first one missing.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.google.android.material.button.MaterialButton
import com.milibris.standalone.app.nationalgeographic.R

/** View binding for layout fragment_profile: the account tab of a signed-in user. */
class FragmentProfileBinding(
    @JvmField val rootView: View,
    @JvmField val accountInformationTV: AppCompatTextView,
    @JvmField val featureListLL: LinearLayoutCompat,
    @JvmField val logoutBtn: MaterialButton,
    @JvmField val settingsTV: AppCompatTextView,
) : ViewBinding {

    override fun getRoot(): View = rootView

    companion object {

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentProfileBinding =
            bind(inflater.inflate(R.layout.fragment_profile, parent, attachToParent))

        @JvmStatic
        fun bind(rootView: View): FragmentProfileBinding {
            // id follows the view being looked up, so the exception names the first one absent.
            var id = R.id.accountInformationTV
            // Each lookup runs only if the one before it found its view, so the nesting fixes the
            // order of the checks.
            val accountInformationTV = ViewBindings.findChildViewById<AppCompatTextView>(rootView, id)
            if (accountInformationTV != null) {
                id = R.id.featureListLL
                val featureListLL = ViewBindings.findChildViewById<LinearLayoutCompat>(rootView, id)
                if (featureListLL != null) {
                    id = R.id.logoutBtn
                    val logoutBtn = ViewBindings.findChildViewById<MaterialButton>(rootView, id)
                    if (logoutBtn != null) {
                        id = R.id.settingsTV
                        val settingsTV = ViewBindings.findChildViewById<AppCompatTextView>(rootView, id)
                        if (settingsTV != null) {
                            // Only reached when all four lookups succeeded.
                            return FragmentProfileBinding(rootView, accountInformationTV, featureListLL, logoutBtn, settingsTV)
                        }
                    }
                }
            }
            // Reached as soon as any lookup gives null. For example, with accountInformationTV and
            // featureListLL present but logoutBtn absent, id was last set to R.id.logoutBtn, so
            // the message names logoutBtn and settingsTV is never searched.
            throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
        }
    }
}
