package unnamed

import android.app.Application
import androidx.work.Configuration
import com.telsanex.avengers.components.AvengersApplication

/**
 * Base of the application: before the application's own start, the dependency graph injects its
 * fields. WorkManager builds its workers with the graph's factory.
 */
abstract class BaseApplication : Application(), Configuration.Provider {
    override fun onCreate() {
        DependencyProvider.get(this).inject(this as AvengersApplication)
        super.onCreate()
        DependencyProvider.get(this).watchAccountForBookmarks()
    }

    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().setWorkerFactory(AppWorkerFactory(DependencyProvider.get(this))).build()
}
