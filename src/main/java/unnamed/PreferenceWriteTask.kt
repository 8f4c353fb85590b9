package unnamed

class PreferenceWriteTask(
    private val key: String,
    private val value: String,
    private val storeType: Int
) : Runnable {

    /**
     * storeType 0 writes the pair to shared preferences; any other value logs it as an event
     * instead.
     */
    override fun run() {
        when (storeType) {
            0 -> {
                // After one recorded crash, writes are skipped; later failures are recorded, never
                // thrown.
                if (CrashTracker.isTracked(PreferenceStore::class.java)) {
                    return
                }
                try {
                    if (!PreferenceStore.stackPeek.get()) {
                        PreferenceStore.instance.initialize()
                    }
                    val sharedPref = PreferenceStore.sharedPreferences
                    sharedPref.edit().putString(key, value).apply()
                } catch (e: Throwable) {
                    CrashTracker.trackCrash(PreferenceStore::class.java, e)
                }
            }

            else -> {
                val events = EventsRegistry.events
                EventLogger.logEvent(key, value, FloatArray(0))
            }
        }
    }
}
