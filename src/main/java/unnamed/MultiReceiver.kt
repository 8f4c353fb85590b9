package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.facebook.CustomTabActivity
import com.facebook.CustomTabMainActivity
import com.google.android.play.core.install.zza
import com.google.firebase.messaging.FirebaseMessaging

/**
 * kind selects the broadcast behaviour, and target must have the type that kind casts it to,
 * otherwise ClassCastException.
 */
class MultiReceiver(@JvmField val kind: Int, @JvmField var target: Any?) : BroadcastReceiver() {

    /**
     * Same as the primary constructor with the arguments swapped.
     */
    constructor(target: Any?, kind: Int) : this(kind, target)

    /**
     * Kind 5 forwards install-state broadcasts to the registry.
     */
    constructor(listenerRegistry: InstallListenerRegistry) : this(5, listenerRegistry)

    override fun onReceive(context: Context?, intent: Intent?) {
        when (kind) {
            0 -> (target as ChangeObserver).onChange()
            // A null intent throws here.
            1 -> (target as IntentHandler).handleIntent(intent!!)
            2 -> (target as CustomTabActivity).finish()
            3 -> {
                // Re-delivers the incoming extra to the activity itself instead of starting a new
                // one.
                val refreshIntent = Intent(target as CustomTabMainActivity, CustomTabMainActivity::class.java)
                refreshIntent.action = CustomTabMainActivity.REFRESH_ACTION
                val extraKey = CustomTabMainActivity.EXTRA_URL
                refreshIntent.putExtra(extraKey, intent!!.getStringExtra(extraKey))
                // FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP
                refreshIntent.addFlags(603979776)
                (target as CustomTabMainActivity).startActivity(refreshIntent)
            }
            // A null intent, a null action or an unknown action only logs a warning. Only the
            // triggers action can post work, and only when its flag is enabled.
            4 -> {
                if (intent == null) {
                    val log = (target as MeasurementRuntime).log
                    MeasurementRuntime.checkInitialized(log)
                    log.warning.write("App receiver called with null intent")
                } else {
                    val action = intent.action
                    if (action == null) {
                        val log = (target as MeasurementRuntime).log
                        MeasurementRuntime.checkInitialized(log)
                        log.warning.write("App receiver called with null action")
                    } else if (action != "com.google.android.gms.measurement.TRIGGERS_AVAILABLE") {
                        val log = (target as MeasurementRuntime).log
                        MeasurementRuntime.checkInitialized(log)
                        log.warning.write("App receiver called with unknown action")
                    } else {
                        val runtime = target as MeasurementRuntime
                        // Flag state is loaded before the flag is read.
                        MeasurementFlagState.ensureLoaded()
                        if (runtime.settings.isEnabled(null, MeasurementFlags.triggersAvailableFlag)) {
                            val log = runtime.log
                            MeasurementRuntime.checkInitialized(log)
                            log.verbose.write("App receiver notified triggers are available")
                            val worker = runtime.worker
                            MeasurementRuntime.checkInitialized(worker)
                            worker.post(MeasurementTask(18, runtime))
                        }
                    }
                }
            }
            5 -> {
                val registry = target as InstallListenerRegistry
                // Broadcasts about other packages are only logged and never reach listeners.
                val isOwnPackage = context!!.packageName == intent!!.getStringExtra("package.name")
                val logger = registry.logger
                if (!isOwnPackage) {
                    logger.info(
                        "ListenerRegistryBroadcastReceiver received broadcast for third party app: %s",
                        intent.getStringExtra("package.name"),
                    )
                } else {
                    logger.info("List of extras in received intent:")
                    // Throws if the intent carries no extras bundle.
                    for (key in intent.extras!!.keySet()) {
                        logger.info("Key: %s; value: %s", key, intent.extras!!.get(key))
                    }
                    logger.info("List of extras in received intent needed by fromUpdateIntent:")
                    logger.info("Key: %s; value: %s", "install.status", intent.getIntExtra("install.status", 0))
                    logger.info("Key: %s; value: %s", "error.code", intent.getIntExtra("error.code", 0))
                    // Missing extras read as 0, so an absent status or error code is reported as
                    // 0.
                    val installStatus = intent.getIntExtra("install.status", 0)
                    val bytesDownloaded = intent.getLongExtra("bytes.downloaded", 0L)
                    val totalBytes = intent.getLongExtra("total.bytes.to.download", 0L)
                    val errorCode = intent.getIntExtra("error.code", 0)
                    val packageName = intent.getStringExtra("package.name")
                    val state = zza(installStatus, bytesDownloaded, totalBytes, errorCode, packageName)
                    logger.info("ListenerRegistryBroadcastReceiver.onReceive: %s", state)
                    registry.notifyListeners(state)
                }
            }
            else -> {
                // A null target passes this cast. After the first sync while connected, the
                // receiver unregisters itself and drops its target, so later broadcasts do
                // nothing.
                val task = target as TokenSyncTask?
                if (task != null && task.isDeviceConnected()) {
                    val current = target as TokenSyncTask
                    FirebaseMessaging.b(0L, current)
                    (target as TokenSyncTask).getContext().unregisterReceiver(this)
                    target = null
                }
            }
        }
    }
}
