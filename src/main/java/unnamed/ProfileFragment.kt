package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment

/**
 * The PMC profile screen FormFieldChecker opens: the signed-in account's name, or, opened on the
 * newsletter step, the newsletter settings' title.
 */
class ProfileFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        @Suppress("DEPRECATION")
        val step = arguments?.getSerializable("initialStep") as ProfileStep?
        val session = TorviToClient.instance?.accountManager?.currentAccountSession()
        return TextView(requireContext()).apply {
            text = if (step == ProfileStep.Newsletter) {
                "Newsletters"
            } else {
                session?.userData?.read("USER_FIRST_NAME") ?: session?.userData?.read("USER_NICKNAME") ?: ""
            }
        }
    }
}
