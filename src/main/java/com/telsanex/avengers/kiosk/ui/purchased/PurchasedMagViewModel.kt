/*
 * Exposes the purchased issues from InAppHelper as LiveData, after passing the flow through
 * FlowTransformer together with this view model.
 */
package com.telsanex.avengers.kiosk.ui.purchased

import unnamed.DataService
import unnamed.FlowTransformer
import unnamed.InAppHelper
import unnamed.OfflineIssueManager
import unnamed.FlowLiveDataConversions
import unnamed.ViewModel

class PurchasedMagViewModel(
    inAppHelper: InAppHelper,
    val blissDB: DataService,
    val issueHelper: OfflineIssueManager
): ViewModel() {

    val purchasedIssues = FlowLiveDataConversions.asLiveData(
        FlowTransformer(5, inAppHelper.purchasedIssues, this)
    )

}
