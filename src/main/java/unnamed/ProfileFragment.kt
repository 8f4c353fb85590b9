/*
 * Builds the profile view in code: a text line with the session's first name or nickname, replaced
 * by a fixed newsletter title when the initialStep argument is the newsletter step. Only when the
 * parent is an AccountFragment is that line wrapped in a vertical layout with three buttons. Both
 * section buttons hand their ProfileStep to one opener built from the parent. The settings button
 * enables the parent's back callback before it shows the settings child.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.milibris.standalone.app.nationalgeographic.R

/**
 * The PMC profile screen FormFieldChecker opens: the signed-in account's name, or, opened on the
 * newsletter step, the newsletter settings' title. As the account screen's profile section, it
 * opens the other sections and the account settings.
 */
class ProfileFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        @Suppress("DEPRECATION")
        val step = arguments?.getSerializable("initialStep") as ProfileStep?
        val session = TorviToClient.instance?.accountManager?.currentAccountSession()
        val name = TextView(requireContext()).apply {
            text = if (step == ProfileStep.Newsletter) {
                "Newsletters"
            } else {
                session?.userData?.read("USER_FIRST_NAME") ?: session?.userData?.read("USER_NICKNAME") ?: ""
            }
        }
        // Any other parent gets the bare text view, because the buttons need the AccountFragment.
        val account = parentFragment as? AccountFragment ?: return name
        val sections = MultiActionFunction(12, account)
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            addView(name)
            addView(Button(context).apply {
                setText(R.string.account_personal_details)
                setOnClickListener { sections(ProfileStep.PersonalDetail) }
            })
            addView(Button(context).apply {
                setText(R.string.account_newsletters)
                setOnClickListener { sections(ProfileStep.Newsletter) }
            })
            addView(Button(context).apply {
                setText(R.string.account_settings)
                setOnClickListener {
                    account.backPressedCallback.isEnabled = true
                    AccountFragment.showChild(account, AccountSettingsFragment(), "settings")
                }
            })
        }
    }
}
