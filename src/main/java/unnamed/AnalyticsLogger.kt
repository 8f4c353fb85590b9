package unnamed

import android.content.Context
import android.os.Bundle

class AnalyticsLogger internal constructor(private val logger: LoggerImpl) {

    @JvmOverloads
    internal constructor(context: Context, name: String? = null) : this(LoggerImpl(context, name))

    fun logEvent(eventName: String?, params: Bundle?) {
        // The setting is checked on every call, so changing it applies to this logger right away.
        if (!LoggingSettings.isLoggingEnabled()) {
            return
        }

        logger.logEvent(eventName, params)
    }
}
