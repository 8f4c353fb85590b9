package unnamed

import android.util.Log
import com.google.firebase.abt.AbtException
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException
import java.util.concurrent.Executor
import org.json.JSONException

/**
 * mode selects what i does. With 1 it processes an activation result; with any other value it
 * returns remoteConfig.a().
 */
class RemoteConfigActivator(
    val remoteConfig: j12,
    val mode: Int,
) : ic6<Void?, Any?>, iy0<Any?, Any?> {

    override fun i(task: kg6<Any?>): Any? {
        when (mode) {
            1 -> {
                val remoteConfig: j12 = this.remoteConfig
                var activated = false

                // When task.m() is false nothing is touched and the result is false.
                if (task.m()) {
                    val cache = remoteConfig.d
                    // The cache field is replaced while holding the cache's lock.
                    synchronized(cache) {
                        cache.c = jh2.r(null)
                    }

                    cache.b.a()

                    val container: tr0? = task.i() as tr0?
                    if (container != null) {
                        val experiments = container.d

                        val abTesting = remoteConfig.b
                        if (abTesting != null) {
                            // A JSON parse failure is only logged and AbtException is ignored.
                            // Neither stops activation from being reported as true.
                            try {
                                abTesting.c(j12.f(experiments))
                            }
                            catch (e: JSONException) {
                                Log.e(
                                    "FirebaseRemoteConfig",
                                    "Could not parse ABT experiments from the JSON response.",
                                    e,
                                )
                            }
                            catch (e: AbtException) {}
                        }

                        val realtimeHandler = remoteConfig.k
                        try {
                            val update = (realtimeHandler.b as zd7).e(container)

                            // Each listener gets its own task on the realtimeHandler executor. If
                            // e(container) throws FirebaseRemoteConfigException, no listener is
                            // notified.
                            for (listener in realtimeHandler.d as Set<z01>) {
                                (realtimeHandler.c as Executor).execute(qo5(listener, update, 0))
                            }

                        } catch (e: FirebaseRemoteConfigException) {

                        }
                    } else Log.e(
                        "FirebaseRemoteConfig",
                        "Activated configs written to disk are null."
                    )

                    // True even when the container is null.
                    activated = true
                }

                return activated
            }
            else -> {
                return remoteConfig.a()
            }
        }
    }

    override fun l(result: Void?): kg6<Any?> {
        val remoteConfig = this.remoteConfig
        val fetchedTask = remoteConfig.d.b()
        val activatedTask = remoteConfig.e.b()
        val bothTasks = jh2.R(
            fetchedTask,
            activatedTask,
        )

        val continuation = y92(
            remoteConfig,
            fetchedTask,
            activatedTask,
            8,
        )

        // The continuation runs on remoteConfig.c only after both the fetched and activated tasks
        // finish.
        return bothTasks.g(remoteConfig.c, continuation)
    }
}
