package unnamed

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import java.util.concurrent.Executor
import org.json.JSONObject

/*
 * Stand-in for Firebase Remote Config (not served), under the names the app's startup code uses:
 * the component registry, the per-namespace factory, the config container and the config itself.
 * Values are the defaults the app sets, made active by activate(); nothing is fetched.
 */

/** The components of the default Firebase app. */
object ComponentRegistry {
    fun instance() = this

    fun <T> get(type: Class<T>): T = type.cast(FirebaseAppFactory)!!
}

/** Remote Config instances by namespace, on the default Firebase app's context. */
object FirebaseAppFactory {
    private val apps = HashMap<String, RemoteConfigApp>()

    @Synchronized
    fun getApp(namespace: String): RemoteConfigApp =
        apps.getOrPut(namespace) { RemoteConfigApp(FirebaseApp.getInstance().applicationContext) }
}

/** One namespace's Remote Config. */
class RemoteConfigApp(val context: Context) {
    val remoteConfig = RemoteConfigValues()
}

/** The defaults set by the app, and the values made active from them. */
class RemoteConfigValues {
    private var defaults = JSONObject()
    private var active = JSONObject()

    fun setDefaultsAsync(container: ConfigContainer): Task<Void?> {
        defaults = container.configsJson
        return Tasks.forResult(null)
    }

    /**
     * Always gives true and copies the defaults, whereas Firebase's activate() applies fetched
     * values and gives false when there are none.
     */
    fun activate(): Task<Boolean> {
        active = defaults
        return Tasks.forResult(true)
    }

    /**
     * Before activate() this returns "" even for a key with a default, unlike Firebase, where
     * defaults are read without activation.
     */
    fun getString(key: String): String = active.optString(key, "")
}

/** A set of config values. */
class ConfigContainer(val configsJson: JSONObject) {
    class Builder {
        var configsJson = JSONObject()

        fun build() = ConfigContainer(configsJson)
    }

    companion object {
        fun builder() = Builder()
    }
}

/** Runs each task at once on the calling thread. */
object ImmediateExecutor : Executor {
    override fun execute(command: Runnable) = command.run()
}
