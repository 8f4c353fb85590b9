/*
 * Exposes the subscription repository's state flow as LiveData.
 */
package com.telsanex.bliss.subscription.viewmodel

import androidx.lifecycle.ViewModel
import unnamed.FlowLiveDataConversions
import unnamed.ObserveSubscriptionState
import unnamed.SubscriptionRepositoryImpl

class SubscribeViewModel(
    observeSubscriptionState: ObserveSubscriptionState
) : ViewModel() {

    /**
     * The cast throws ClassCastException unless the use case's repository is a
     * SubscriptionRepositoryImpl.
     */
    val subscriptionState = FlowLiveDataConversions.asLiveData((observeSubscriptionState.repository as SubscriptionRepositoryImpl).subscriptionState)
}
