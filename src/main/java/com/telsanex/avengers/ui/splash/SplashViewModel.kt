/*
 * Drives the splash screen through IDLE, LOADING and READY, exposing the state to the activity as
 * LiveData. launch starts loading adverts, logs, and flips to READY after one second. resetState
 * returns to IDLE so launch can run again.
 */
package com.telsanex.avengers.ui.splash

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.AccountHelper
import unnamed.AdvertProvider
import unnamed.Logger
import unnamed.SplashState
import kotlinx.coroutines.flow.MutableStateFlow
import androidx.lifecycle.asLiveData

class SplashViewModel(
    private val advertProvider: AdvertProvider,
    val loginLauncher: AccountHelper,
) : ViewModel() {

    /** A profile missing information is completed through the sign-in flow, opened at once. */
    val loginRequest = true

    private val _state = MutableStateFlow(SplashState.IDLE)

    /**
     * asLiveData lets the activity observe the flow with its own lifecycle, and a new observer
     * receives the current value.
     */
    val state = _state.asLiveData()

    val resetState: () -> Unit = { _state.value = SplashState.IDLE }

    fun launch(activity: Activity) {
        // The guard makes repeated calls a no-op while LOADING or READY, so adverts load only once
        // per IDLE cycle.
        if (_state.value == SplashState.IDLE) {
            _state.value = SplashState.LOADING
            advertProvider.loadAdverts()
            Logger.log()
            viewModelScope.launch {
                // The delay runs in viewModelScope; if the view model is cleared first, the
                // coroutine is cancelled and READY is never set.
                delay(1000L)
                _state.value = SplashState.READY
            }
        }
    }
}
