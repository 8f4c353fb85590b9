/*
 * Holds the latest stored settings in an atomic reference, null until a first value is set, so
 * every thread reads the newest one.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReference

/** The settings last stored (the merged collector's kind 2 keeps them current). */
class SettingsHolder {
    val current = AtomicReference<StoredSettings?>()
}

/** A set of stored settings, as the settings flow hands them on. */
class StoredSettings
