/*
 * Builds remote config defaults from an XML resource, applies them and records where the app was
 * installed from, all during app startup. The XML is read as a stream of pull-parser events into a
 * key/value map, which becomes JSON inside a config container passed to the remote config of the
 * "firebase" app. Activation is chained onto the completion of that defaults task. The installer
 * package name is then mapped to a readable label and stored under "installation_source".
 */
package com.telsanex.avengers.components.initializers

import android.content.Context
import android.os.Build
import android.util.Log
import com.google.android.gms.tasks.Tasks
import com.milibris.standalone.app.nationalgeographic.R
import org.json.JSONException
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import java.io.IOException
import unnamed.ComponentRegistry
import unnamed.ConfigContainer
import unnamed.FirebaseAppFactory
import unnamed.ImmediateExecutor
import unnamed.Initializer
import unnamed.SuccessContinuation
import unnamed.UserActionStore

/**
 * Initialize Firebase
 **/
class FirebaseStartup : Initializer {

    // No dependencies on other libraries.
    override fun dependencies(): MutableList<Class<out Initializer>> {
        return mutableListOf()
    }

    // Initialize components of Firebase on app startup.
    override fun create(context: Context): Any {
        // Retrieve the Firebase app factory from the component registry
        val firebaseAppFactory = ComponentRegistry.instance().get(FirebaseAppFactory::class.java)
        // Get the "firebase" instance
        val firebaseApp = firebaseAppFactory.getApp("firebase")
        // Access the app context
        val appContext = firebaseApp.context
        // Filled only by the parse loop below; if resources are missing or parsing fails, whatever
        // it holds at that point, possibly nothing, is still handed to setDefaultsAsync.
        val defaultsMap = hashMapOf<String, String>()

        try {
            val resources = appContext.resources
            if (resources == null) {
                Log.e("FirebaseRemoteConfig", "Could not find the resources of the current context while trying to set defaults from an XML.")
            } else {
                // Parse the remote_config_defaults.xml
                val parser = resources.getXml(R.xml.remote_config_defaults)
                // The loop works as a small state machine. tagName remembers the open element, and
                // key and value build up until </entry>. For example,
                // <entry><key>a</key><value>b</value></entry> sets key="a", then value="b", and
                // stores a→b on </entry>.
                var eventType = parser.eventType
                var tagName: String? = null
                var key: String? = null
                var value: String? = null
                // loop through the values and create a map
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        tagName = parser.name
                    } else if (eventType == XmlPullParser.END_TAG) {
                        // An entry that lacks a key or a value is dropped, and a repeated key
                        // overwrites the earlier one. Clearing both afterwards stops one entry's
                        // parts from leaking into the next.
                        if (parser.name == "entry") {
                            if (key != null && value != null) {
                                defaultsMap[key] = value
                            }
                            key = null
                            value = null
                        }
                        // Clearing tagName on every closing tag means whitespace between elements
                        // is never taken as a key or a value.
                        tagName = null
                    } else if (eventType == XmlPullParser.TEXT) {
                        if (tagName != null) {
                            when (tagName) {
                                "key" -> key = parser.text
                                "value" -> value = parser.text
                            }
                        }
                    }
                    // next() advances the parser one event at a time until it reaches
                    // END_DOCUMENT.
                    eventType = parser.next()
                }
            }
        } catch (e: XmlPullParserException) {
            // Entries stored before the error stay in the map and are still applied.
            Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", e)
        } catch (e: IOException) {
            Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", e)
        }

        // Set defaults
        val defaultsTask = try {
            // onSuccessTask on ImmediateExecutor turns a successful result into a completed task
            // with a null result.
            firebaseApp.remoteConfig.setDefaultsAsync(
                ConfigContainer.builder().apply { configsJson = JSONObject(defaultsMap) }.build()
            ).onSuccessTask(ImmediateExecutor, SuccessContinuation<Void?, Void?> { aVoid: Void? -> Tasks.forResult(null) })
        } catch (e: JSONException) {
            Log.e("FirebaseRemoteConfig", "The provided defaults map could not be processed.", e)
            // A completed task is substituted so the completion listener below can still attach.
            Tasks.forResult(null)
        }

        // The listener runs once the defaults task completes, whether it succeeded or failed, and
        // makes the defaults the active values.
        defaultsTask.addOnCompleteListener { firebaseApp.remoteConfig.activate() }

        // Add installation source to userActionStore
        UserActionStore.get().put(
            "installation_source",
            when (
                val initiatingPackageName = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // On API 30 and above, the initiating package comes from getInstallSourceInfo.
                    // The when block maps two known installer packages to labels and passes any
                    // other name through unchanged.
                    context.packageManager.getInstallSourceInfo(context.packageName).initiatingPackageName
                } else {
                    // On older releases the deprecated installer lookup is used. A null from
                    // either branch becomes "Unknown" through the elvis operator.
                    @Suppress("DEPRECATION")
                    context.packageManager.getInstallerPackageName(context.packageName)
                }
            ) {
                "com.android.packageinstaller" -> "APK or Firebase App distribution"
                "com.android.vending" -> "Google Play Store"
                else -> initiatingPackageName
            } ?: "Unknown"
        )

        // Only a marker result is returned; the Firebase objects are not handed back.
        return true
    }
}
