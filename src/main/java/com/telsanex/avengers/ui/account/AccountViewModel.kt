/*
 * Holds the account state that the login and profile fragments share, exposed as LiveData. It
 * covers the connection state, the user's profile from the client's profile store, a loading state
 * that the fragments write to, and the progress of the account operation under way. The casts run
 * at construction, so an injected helper of another type fails as soon as the view model is
 * created.
 */
package com.telsanex.avengers.ui.account

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import unnamed.AccountHelper
import unnamed.AppAccountHelper
import androidx.lifecycle.ViewModel
import unnamed.MappedFlow
import unnamed.TorviToClient
import unnamed.RightsUiState
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import unnamed.profile
import unnamed.profileStore
import unnamed.wrapFlow

@HiltViewModel
class AccountViewModel @Inject constructor(val userHelper: AccountHelper) : ViewModel() {

    /**
     * Throws ClassCastException at construction unless the helper is an AppAccountHelper.
     */
    val connectionState = (userHelper as AppAccountHelper).connectionState.asLiveData()

    /**
     * The account helper's client must be a TorviToClient for its profile store to be
     * reached.
     */
    val userProfile = wrapFlow(
        MappedFlow(
            ((userHelper as AppAccountHelper).client as TorviToClient).profileStore.profile,
            6
        )
    ).asLiveData()

    /**
     * Starts as ConnectionNeeded; the login fragment emits into it whenever the connection is
     * lost.
     */
    val loadingState = MutableStateFlow(RightsUiState.ConnectionNeeded)

    /**
     * LiveData view of loadingState, so observers get its current value as soon as they subscribe.
     */
    val loadingStateFlow = loadingState.asLiveData()

    /** Where the account operation under way stands. */
    val accountState = MutableLiveData<Any?>()

}
