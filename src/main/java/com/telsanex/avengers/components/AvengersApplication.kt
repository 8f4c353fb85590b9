/*
 * Application class whose lateinit fields must be set before onCreate runs, because onCreate reads
 * them and an unset lateinit throws. onCreate publishes the page hit id to both WitnessState and
 * the tracker. It then sets up adverts, starts subscription observation, registers user-right
 * lifecycle callbacks and initializes each app tool in list order. The MediArithmics component is
 * built lazily on first access.
 */
package com.telsanex.avengers.components

import kotlinx.coroutines.launch
import unnamed.AdvertInitializer
import unnamed.AdvertProvider
import unnamed.AppToolsInitializer
import unnamed.BaseApplication
import unnamed.ComponentHolder
import unnamed.DebugConfig
import unnamed.DependencyProvider
import unnamed.LazyHolder
import unnamed.MediarithmicsConverterFactory
import javax.inject.Provider
import tv.zenbetix.witness.mediarithmics.data.network.model.ActivityConverter
import unnamed.SubscriptionWatcher
import unnamed.TrackingHelper
import unnamed.UserRightHelper
import unnamed.WitnessState
import unnamed.WitnessStateEntry
import unnamed.WitnessTrackerImpl

public class AvengersApplication : BaseApplication(), ComponentHolder, LazyHolder, MediarithmicsConverterFactory {

    public lateinit var dependencyProvider: DependencyProvider

    public lateinit var debuggable: DebugConfig

    public lateinit var trackingHelper: TrackingHelper

    public lateinit var advertProvider: AdvertProvider

    public lateinit var pageHitId: String

    internal lateinit var userRightHelper: UserRightHelper

    public lateinit var subscriptionWatcher: SubscriptionWatcher

    public lateinit var sessionHelper: DependencyProvider

    public lateinit var appToolsInitializer: AppToolsInitializer

    override lateinit var mediarithmicsTrackingConverter: Provider<out ActivityConverter>

    /**
     * createComponent runs only when lazyComponent's value is first read.
     */
    override val lazyComponent: Lazy<MediArithmicsComponent> = lazy { createComponent() }

    override fun onCreate() {
        super.onCreate()

        val helper = this.trackingHelper
        val hitId = this.pageHitId
        // Throws ClassCastException if trackingHelper is not a WitnessTrackerImpl.
        val tracker = helper as WitnessTrackerImpl
        // The same hit id goes into the shared parameter table at index 29 and onto the tracker's
        // state.
        WitnessState.parameters[29] = WitnessStateEntry(29, "pageHitId", hitId)
        tracker.state.pageHitId = hitId

        // Built only for what its constructor does; the instance is not kept.
        AdvertInitializer(this, this.advertProvider)

        // Starts observing subscriptions only once
        val watcher = this.subscriptionWatcher
        if (!watcher.isStarted) {
            // The flag is set before the coroutine starts, so a later check sees it as started
            // even if observe has not run yet.
            watcher.isStarted = true
            watcher.scope.launch { watcher.observe() }
        }

        // Only fails if debuggable was never set; the value itself is not used here
        this.debuggable

        // userRightHelper gets callbacks only for activity events that happen after this call.
        this.registerActivityLifecycleCallbacks(this.userRightHelper)

        for (tool in this.appToolsInitializer.tools) {
            tool.initialize(this)
        }
    }

}
