/*
 * Checks SplashViewModel's state timing with a StandardTestDispatcher installed as Main, so its
 * coroutines run only when the test advances the scheduler. The advert provider is an object that
 * counts loadAdverts calls, and every state the LiveData emits is collected in order.
 */
package com.telsanex.avengers.ui.splash

import android.app.Activity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.AdvertProvider
import unnamed.DependencyProvider
import unnamed.SplashState

@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class SplashViewModelTest {

    private val dispatcher = StandardTestDispatcher()

    @Before
    fun setUp() = Dispatchers.setMain(dispatcher)

    @After
    fun tearDown() = Dispatchers.resetMain()

    @Test
    fun movesOnAtReadyAfterItsDelayAndNotBefore() {
        var loads = 0
        val viewModel = SplashViewModel(object : AdvertProvider {
            override fun loadAdverts() {
                loads++
            }
        }, DependencyProvider.get(RuntimeEnvironment.getApplication()).accountHelper)
        val states = mutableListOf<SplashState>()
        viewModel.state.observeForever { states += it }
        val activity = Robolectric.buildActivity(Activity::class.java).get()

        viewModel.launch(activity)
        // After 999 ms the state is still LOADING, and the second launch during loading does not
        // load adverts again, so loads stays at 1.
        dispatcher.scheduler.advanceTimeBy(999)
        dispatcher.scheduler.runCurrent()
        viewModel.launch(activity)
        assertEquals(SplashState.LOADING, states.last())
        assertEquals(1, loads)

        // Two more ms, 1001 in all, bring READY, so the wait ends after 999 ms and by 1001 ms.
        dispatcher.scheduler.advanceTimeBy(2)
        dispatcher.scheduler.runCurrent()
        assertEquals(SplashState.READY, states.last())

        // After resetState, a new launch starts over: LOADING again and a second advert load.
        viewModel.resetState()
        viewModel.launch(activity)
        dispatcher.scheduler.runCurrent()
        assertEquals(SplashState.LOADING, states.last())
        assertEquals(2, loads)
    }
}
