// Stands in for the Batch SDK (user data, events, in-app messages, push permission), which is not
// served: it keeps in memory what the app sends, so the app's code runs.
package com.batch.android

import android.content.Context
import java.util.EnumSet

object Batch {
    object User {
        var identifier: String? = null
        val attributes = mutableMapOf<String, Any>()
        val tagCollections = mutableMapOf<String, MutableSet<String>>()

        /** Tracked events as (name, label, data), oldest first. */
        val events = mutableListOf<Triple<String, String?, Map<String, String>?>>()

        fun editor() = BatchUserDataEditor()

        fun trackEvent(name: String, label: String?, data: Map<String, String>?) {
            events.add(Triple(name, label, data))
        }
    }

    object Messaging {
        private var doNotDisturb = false

        /** The message held back while do-not-disturb was on, if any. */
        var pendingMessage: BatchMessage? = null

        /** Messages shown, oldest first. */
        val shown = mutableListOf<BatchMessage>()

        fun isDoNotDisturbEnabled() = doNotDisturb

        fun setDoNotDisturbEnabled(enabled: Boolean) {
            doNotDisturb = enabled
        }

        fun hasPendingMessage() = pendingMessage != null

        fun popPendingMessage(): BatchMessage? = pendingMessage.also { pendingMessage = null }

        fun show(context: Context, message: BatchMessage) {
            // Only records the message; the Batch SDK displays it.
            shown.add(message)
        }
    }

    object Push {
        /** How many times the notification permission was requested. */
        var permissionRequests = 0

        fun requestNotificationPermission(context: Context) {
            // Only counts the call; the Batch SDK asks Android for the permission.
            permissionRequests++
        }

        /** The kinds of notification the user accepts; NONE alone turns push off. */
        private var notificationsType: EnumSet<PushNotificationType> = EnumSet.allOf(PushNotificationType::class.java).apply { remove(PushNotificationType.NONE) }

        fun setNotificationsType(types: EnumSet<PushNotificationType>) {
            notificationsType = EnumSet.copyOf(types)
        }

        fun getNotificationsType(context: Context): EnumSet<PushNotificationType> = EnumSet.copyOf(notificationsType)
    }
}

/** The kinds of push notification. */
enum class PushNotificationType { NONE, SOUND, VIBRATE, LIGHTS, ALERT }

/** An in-app message. */
class BatchMessage

/** Collects changes to the user's data; [save] applies them to [Batch.User]. */
class BatchUserDataEditor {
    private val changes = mutableListOf<() -> Unit>()

    fun setIdentifier(identifier: String?) = apply { changes.add { Batch.User.identifier = identifier } }

    fun setAttribute(key: String, value: String) = apply { changes.add { Batch.User.attributes[key] = value } }

    fun setAttribute(key: String, value: Boolean) = apply { changes.add { Batch.User.attributes[key] = value } }

    fun removeAttribute(key: String) = apply { changes.add { Batch.User.attributes.remove(key) } }

    fun clearTagCollection(collection: String) = apply {
        changes.add { Batch.User.tagCollections.remove(collection) }
    }

    fun addTag(collection: String, tag: String) = apply {
        changes.add { Batch.User.tagCollections.getOrPut(collection) { mutableSetOf() }.add(tag) }
    }

    fun save() {
        // Applies the changes to these in-memory fields only; the Batch SDK's save also sends them
        // to Batch.
        changes.forEach { it() }
        changes.clear()
    }
}
