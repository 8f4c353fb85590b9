/*
 * Collects small types the app's files share: parcel creators, activity-result and coroutine-store
 * contracts, marker bases, and the scoped resource that the foreground callback tracks. Each
 * creator must read exactly what the matching writeToParcel wrote, in the same order.
 * ScopedResource keeps a flag, listeners and a cancelable job per instance, and its companion
 * holds a process-wide map of instances and a lock object. The extension functions at the end link
 * the selector fragment to the login orchestrator of its hosting activity.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

// Small types, bases and markers that the app's files name, with only the members they call.

/** The profile's `_user` selection; no file reads its fields. */
class ProfileUser

/** Whether the catalog sync is far enough for the account state to be ready. */
class CatalogSyncState(val ready: Boolean)

/** An activity that starts activities for a result. */
interface ActivityResultHost {
    fun getActivity(): Activity

    fun startActivityForResult(intent: Intent, requestCode: Int)
}

/** The merged creator's kind 26: reads a [LabeledCount] in the order writeToParcel wrote it. */
class IndexedParcelCreator(val kind: Int) : Parcelable.Creator<LabeledCount> {
    /**
     * Reads two char sequences, then a nullable int written as a flag followed by the value. A
     * leading 0 gives null and uses up only that one int; any other flag reads a second int, so
     * [1, 7] gives 7.
     */
    override fun createFromParcel(source: Parcel): LabeledCount = LabeledCount(
        TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(source),
        TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(source),
        if (source.readInt() == 0) null else source.readInt(),
    )

    override fun newArray(size: Int): Array<LabeledCount?> = arrayOfNulls(size)
}

/** A state of the sign-in flow, kept across process death. */
abstract class ConnectivityState : Parcelable

/** The merged creator's kind 24: reads back the one string a [ProfileFlowResult] writes. */
class ProfileFlowResultCreator(val kind: Int) : Parcelable.Creator<ProfileFlowResult> {
    /**
     * A null string in the parcel makes the !! throw.
     */
    override fun createFromParcel(source: Parcel): ProfileFlowResult = ProfileFlowResult(source.readString()!!)

    override fun newArray(size: Int): Array<ProfileFlowResult?> = arrayOfNulls(size)
}

// Bases and markers named only by the files that extend them.
abstract class BaseDispatcher

interface ServiceLifecycle

interface ServiceState

interface ServiceEvents

open class KeyedValue(val key: String, val value: Any?)

interface Payload

open class TrackingMode

interface ElementDescriptor

open class BaseNode

interface PlayerEvent {
    /** The value the event carries (MapToValueFunction). */
    fun toValue(): Any?
}

interface PremiumEvent : PlayerEvent

interface ContextKey

/** A store whose values are put from coroutines. */
interface CoroutineScopeStore {
    suspend fun put(key: ContextKey, value: Any?)
}

/** Something that loads through its [dataSource]. */
interface Processor {
    val dataSource: DataLoader
}

interface DataLoader {
    suspend fun load(query: String?): Any?
}

// The foreground callback's scoped resources: each active one holds listeners whose owner's job is
// cancelled when the app stops running.
interface LifecycleCallback {
    fun onStateChanged(running: Boolean)
}

interface Cancelable {
    fun cancel()
}

class Listener(@JvmField val owner: ScopedResource)

class ScopedResource {
    /**
     * Atomic, so the flag can be read and changed across threads without taking the lock.
     */
    @JvmField val active = java.util.concurrent.atomic.AtomicBoolean()
    /**
     * Copy-on-write, so iteration sees a snapshot and listeners can be added or removed while
     * others are being walked.
     */
    @JvmField val listeners = java.util.concurrent.CopyOnWriteArrayList<Listener>()
    /**
     * Holds the job to cancel; the job can be swapped atomically.
     */
    @JvmField val job = java.util.concurrent.atomic.AtomicReference<Cancelable>()

    companion object {
        @JvmField val lock = Any()
        @JvmField val instances = HashMap<Any, ScopedResource>()
    }
}

/** The sign-in activity that holds the selector's flow. */
fun SelectorFragment.loginComponent(): com.torvito.android.v4.TorviToActivity =
    requireActivity() as com.torvito.android.v4.TorviToActivity

/**
 * Gives the activity's orchestrator. Together with loginComponent, this requires the fragment to
 * be hosted by that activity, or the cast throws ClassCastException.
 */
fun com.torvito.android.v4.TorviToActivity.loginFlow(): LoginOrchestrator = orchestrator

/** Opens the sign-in form from the selector. */
fun LoginOrchestrator.openFromFragment() = LoginNavigation.openSignIn(this)
