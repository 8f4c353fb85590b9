/*
 * Application base that injects the graph's fields, starts bookmark watching, and supplies
 * WorkManager's configuration on demand.
 */
package unnamed

import android.app.Application
import androidx.work.Configuration
import com.telsanex.avengers.components.AvengersApplication

/**
 * Base of the application: before the application's own start, the dependency graph injects its
 * fields.
 */
abstract class BaseApplication : Application(), Configuration.Provider {
    /**
     * WorkManager starts on first use and builds the app's workers with the graph's factory; the
     * app's own process, named after its package, is the one that runs them.
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().setWorkerFactory(DependencyProvider.get(this).workerFactory)
            .setDefaultProcessName(packageName).build()

    override fun onCreate() {
        // The cast requires the concrete application to be an AvengersApplication; any other
        // subclass fails here at startup with a ClassCastException.
        DependencyProvider.get(this).inject(this as AvengersApplication)
        super.onCreate()
        // Runs after the platform's onCreate, once injection has filled the fields the watcher
        // reads.
        DependencyProvider.get(this).watchAccountForBookmarks()
    }
}
