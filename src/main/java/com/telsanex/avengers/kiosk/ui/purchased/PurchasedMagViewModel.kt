package com.telsanex.avengers.kiosk.ui.purchased

import unnamed.BlissDatabase
import unnamed.FlowTransformer
import unnamed.InAppHelper
import unnamed.IssueHelper
import unnamed.ObservableConversions
import unnamed.ViewModel

class PurchasedMagViewModel(
    inAppHelper: InAppHelper,
    val blissDB: BlissDatabase,
    val issueHelper: IssueHelper
): ViewModel() {

    /**
     * Built once at construction, so every observer shares this one stream.
     */
    val purchasedIssues = ObservableConversions.asObservable(
        FlowTransformer(5, inAppHelper.purchasedIssues, this)
    )

}
