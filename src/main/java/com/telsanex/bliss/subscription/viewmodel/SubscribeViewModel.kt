package com.telsanex.bliss.subscription.viewmodel

import unnamed.ObserveSubscriptionState
import unnamed.SubscriptionRepositoryImpl
import unnamed.p47
import unnamed.p65

class SubscribeViewModel(
    observeSubscriptionState: ObserveSubscriptionState
) : p47() {

    /**
     * The cast throws ClassCastException unless the repository is a SubscriptionRepositoryImpl.
     */
    val subscriptionState = p65.g((observeSubscriptionState.repository as SubscriptionRepositoryImpl).subscriptionState)
}
