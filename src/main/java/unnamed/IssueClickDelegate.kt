/*
 * Passes each issue click, unchanged, to the fragment's listener, which is read again at every
 * click.
 */
package unnamed

import android.view.View
import com.telsanex.avengers.kiosk.ui.KioskBrandFragment

class IssueClickDelegate(val fragment: KioskBrandFragment) : IssueClickListener {
    override fun onIssueClick(view: View, issue: IssueItem) {
        fragment.issueClickListener.onIssueClick(view, issue)
    }
}
