package unnamed

import android.app.Activity
import android.content.Context
import com.google.android.play.core.install.InstallException
import java.lang.ref.WeakReference

object UpdateChecker : LifecycleCallbacks {
    @JvmField
    var appUpdateManager: UpdateManager? = null

    @JvmField
    var updateCallback: UpdateCallback? = null

    /**
     * onDestroy clears this whenever a manager exists, so it must be assigned first.
     */
    lateinit var refActivity: WeakReference<Activity>

    @JvmField
    var debugEnabled: Boolean = false

    @JvmField
    var maxRetries: Int = 4

    /**
     * 259200000 ms is 72 hours.
     */
    @JvmField
    var updateIntervalMs: Long = 259200000L

    /**
     * Must be set before checkUpdate, which reads it first.
     */
    lateinit var appContext: Context

    @JvmField
    val updateState = UpdateState()

    @JvmField
    var requestCode: Int = 1458

    override fun onCreate(owner: LifecycleOwner) {}

    override fun onDestroy(owner: LifecycleOwner) {
        // Listeners are removed under the manager's lock. The callback and activity reference are
        // cleared only if a manager was set, but the manager is always dropped.
        appUpdateManager?.let { manager ->
            synchronized(manager) {
                manager.listenerRegistry.unregisterAll()
            }
            updateCallback = null
            refActivity.clear()
        }
        appUpdateManager = null
    }

    override fun onPause(owner: LifecycleOwner) {}
    override fun onResume(owner: LifecycleOwner) {}
    override fun onStart(owner: LifecycleOwner) {}
    override fun onStop(owner: LifecycleOwner) {}

    @JvmStatic
    fun checkUpdate() {
        val prefs = DeviceUtils.getPreferences(appContext)
        log("checkUpdate()")
        val context = appContext
        // The component is built once under the holder class lock, so concurrent calls share it.
        // The application context is preferred, and the given context is the fallback when that is
        // null.
        val component = synchronized(UpdateComponentHolder::class.java) {
            if (UpdateComponentHolder.component == null) {
                val builder = UpdateComponentBuilder(null as BuilderToken?)
                builder.contextModule = ContextModule(context.applicationContext ?: context)
                UpdateComponentHolder.component = builder.build()
            }
            UpdateComponentHolder.component
        }
        val manager = (component.managerProvider as LazyProvider).provide() as UpdateManager
        val packageName = manager.context.packageName
        val service = manager.service
        val connection = service.connection
        // With no connection, the task fails at once with an InstallException carrying -9 and
        // nothing is posted.
        val result = if (connection == null) {
            UpdateService.logger.error("onError(%d)", -9)
            DataSource2.forFailure(InstallException(-9))
        } else {
            UpdateService.logger.info("requestUpdateInfo(%s)", packageName)
            val source = TaskSource()
            val adapter = ServiceRequest(service, source, packageName, source)
            val wrappedTask = ServiceRequest(connection, source, source, adapter, 2)
            // The request runs on the connection's handler, and the caller only gets the pending
            // task.
            connection.handler().post(wrappedTask)
            source.task
        }
        // The success listener runs on the main-thread executor.
        result.addSuccessListener(MainExecutors.mainThread, SuccessListenerAdapter(1, ResultMapper(24, prefs, manager)))
        // Stored so that onDestroy can unregister its listeners.
        appUpdateManager = manager
    }

    @JvmStatic
    fun log(message: String, vararg args: Any?) {
        if (debugEnabled) {
            String.format(message, *args)
        }
    }
}
