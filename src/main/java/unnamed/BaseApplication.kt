package unnamed

import android.app.Application
import com.telsanex.avengers.components.AvengersApplication

/**
 * Base of the application: before the application's own start, the dependency graph injects its
 * fields.
 */
abstract class BaseApplication : Application() {
    override fun onCreate() {
        DependencyProvider.get(this).inject(this as AvengersApplication)
        super.onCreate()
    }
}
