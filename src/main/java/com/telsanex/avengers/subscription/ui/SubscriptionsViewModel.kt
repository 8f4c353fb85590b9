/*
 * Holds the subscription screen state. rightsState starts at RightsUiState.default,
 * subscriptionState is the same MutableLiveData object as _subscriptionState, and construction
 * launches LoadSubscriptionsTask in viewModelScope.
 */
package com.telsanex.avengers.subscription.ui

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Job
import unnamed.ApiService
import unnamed.CoroutinesKt
import unnamed.LoadSubscriptionsTask
import unnamed.NetworkMonitor
import unnamed.PurchaseHelper
import unnamed.RefreshSubscriptionState
import unnamed.RightsUiState
import unnamed.ViewModel
import unnamed.ViewModelScopes

class SubscriptionsViewModel(
    val apiService: ApiService,
    val networkInfo: NetworkMonitor,
    val purchaseHelper: PurchaseHelper,
    val refreshSubscriptionState: RefreshSubscriptionState
) : ViewModel() {

    var subscriptionRefresher: Job? = null

    val rightsState = MutableLiveData(RightsUiState.default)

    val _subscriptionState = MutableLiveData<Any?>()
    val subscriptionState = _subscriptionState

    init {
        // Loading starts as soon as the view model is built. Because LiveData hands its latest set
        // value to each new observer, observers attached later still receive the result.
        CoroutinesKt.launch(
            ViewModelScopes.viewModelScope(this),
            null,
            null,
            LoadSubscriptionsTask(this, null),
            3
        )
    }
}
