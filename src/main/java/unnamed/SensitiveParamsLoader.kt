/*
 * Loads sensitive event parameter names from the settings fetched for the current application id.
 * They go into a default set and a per-scope map, both kept in mutable static fields.
 * loadSensitiveParams returns early while CrashShield marks this object as crashing, and it hands
 * any escaping throwable to CrashShield.
 */
package unnamed

import com.facebook.FacebookSdk
import org.json.JSONArray
import java.util.HashMap
import java.util.HashSet

object SensitiveParamsLoader {
    @JvmField
    var isLoaded = false

    @JvmField
    var sensitiveParams = HashSet<String>()

    @JvmField
    var sensitiveParamsByScope = HashMap<String, HashSet<String>>()

    /**
     * When the settings are null the method returns before touching the fields, so earlier values
     * stay; otherwise both collections are replaced before parsing.
     */
    fun loadSensitiveParams() {
        if (CrashShield.isObjectCrashing(this)) {
            return
        }
        try {
            val applicationId = FacebookSdk.getApplicationId()
            val result = AppSettingsManager.querySettings(applicationId, false) ?: return

            // A JSON error stops parsing silently and keeps whatever was filled so far.
            try {
                sensitiveParams = HashSet()
                sensitiveParamsByScope = HashMap()
                val appEventOptionsObject: JSONArray? = result.sensitiveParamsConfig
                if (appEventOptionsObject != null && appEventOptionsObject.length() != 0) {
                    for (i in 0 ..< appEventOptionsObject.length()) {
                        val appEventOptionObject = appEventOptionsObject.getJSONObject(i)
                        val hasKey = appEventOptionObject.has("key")
                        val hasValue = appEventOptionObject.has("value")
                        // Entries missing either key or value are skipped. An entry keyed
                        // _MTSDK_Default_ replaces sensitiveParams, so the last such entry wins.
                        // Other keys go into the map, where a repeated key overwrites the earlier
                        // one.
                        if (hasKey && hasValue) {
                            val key = appEventOptionObject.getString("key")
                            val jsonParams = appEventOptionObject.getJSONArray("value")

                            if (key != null && jsonParams != null) {
                                val tempSensitiveParams = JsonUtils.toStringSet(jsonParams)
                                if (tempSensitiveParams != null) {
                                    if (key == "_MTSDK_Default_") {
                                        sensitiveParams = tempSensitiveParams
                                    } else {
                                        sensitiveParamsByScope.put(key, tempSensitiveParams)
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (ignore: Exception) {}
        } catch (e: Throwable) {
            CrashShield.handleThrowable(this, e)
        }
    }
}
