/*
 * Routes values collected from flows to one of many handlers, picked by the integer kind given at
 * construction. For each kind, target is cast to the type that kind expects, so a mismatched pair
 * fails with a ClassCastException on the first value. emit is the single entry point: most kinds
 * act at once and return Unit. Kinds 0, 1, 12, 16, 20 and 21 may suspend and then return
 * COROUTINE_SUSPENDED so the caller resumes later. onSessionEvent, onPurchasedIds, onViewState and
 * onRights hold the longer handlers that emit delegates to. onPurchasedIds and kind 21 keep their
 * progress in a continuation object whose label records where to resume.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import android.app.Activity
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Lifecycle.Event
import com.google.android.material.textfield.TextInputLayout
import com.milibris.standalone.app.nationalgeographic.R
import com.torvito.android.v4.ui.connector.social.google.GoogleOneTapActivity
import com.torvito.android.v4.ui.view.ReversableViewFlipper
import com.telsanex.avengers.kiosk.ui.MagFragment
import com.telsanex.avengers.ui.account.AccountViewModel
import com.telsanex.data.model.magazine.Magazine
import com.telsanex.reader.tracking.model.ReadEvent
import java.util.Collections
import kotlin.jvm.internal.Ref.BooleanRef
import kotlin.jvm.internal.Ref.ObjectRef
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber
import tv.zenbetix.witness.mediarithmics.data.network.model.NetworkEvent

/**
 * Flow collector whose behaviour is selected by [kind]; [target] is the object the collected values act on.
 */
class DispatchingCollector(@JvmField val kind: Int, @JvmField val target: Any?) : CompiledFlowCollector {

    /**
     * Kind 3 pushes login and registration into tracking, passing false and true respectively as
     * the registration flag, and clears the tracked user on logout or expiry; it ignores other
     * session events. Any other kind, in practice 4, just stores the event, null included, in the
     * holder. The continuation is never used, so this never suspends.
     */
    fun onSessionEvent(event: SessionEvent?, continuation: AnyContinuation): Any {
        when (kind) {
            3 -> {
                if (event is SessionLoggedIn) {
                    val bridge = target as AccountTrackingBridge
                    AccountTrackingBridge.onSessionChanged(bridge, event.user, (bridge.tracker as TrackingContext).current(), false, event.origin)
                } else if (event is SessionRegistered) {
                    val bridge = target as AccountTrackingBridge
                    AccountTrackingBridge.onSessionChanged(bridge, event.user, (bridge.tracker as TrackingContext).current(), true, event.origin)
                } else if (event is SessionLoggedOut || event is SessionExpired) {
                    val handler = (target as AccountTrackingBridge).authHandler as DefaultAuthHandler
                    (handler.environment.tracker as TrackingHelper).setUser(null, null, null, false)
                    handler.updateUser(null)
                }
                return Unit
            }
            else -> {
                (target as SessionHolder).lastEvent = event
                return Unit
            }
        }
    }

    /**
     * Walks the purchased product ids in order. For each id it settles at most one pending
     * magazine and then at most one pending subscription with a matching productId: it removes the
     * entry from its pending list, emits PurchaseCompleted on the matching flow and tracks it.
     * Example: ids [a, b] with magazine a and subscription b pending emits and tracks a as a
     * magazine and finds no subscription a. It then emits and tracks b as a subscription and
     * returns Unit.
     */
    fun onPurchasedIds(list: List<*>, continuation: AnyContinuation): Any {
        val cont: PurchaseContinuation
        // A continuation of this collector's own type with the top bit of label set marks a resume
        // of an earlier call: the bit is cleared and the saved state reused. Any other
        // continuation gets a fresh wrapper that starts at label 0.
        if (continuation is PurchaseContinuation && (continuation.label and Int.MIN_VALUE) != 0) {
            continuation.label -= Int.MIN_VALUE
            cont = continuation
        } else {
            cont = PurchaseContinuation(this, continuation)
        }
        val result = cont.result
        val suspended = CoroutineIntrinsics.COROUTINE_SUSPENDED
        var subscription: PendingSubscription? = null
        var subscriptionIds: Iterator<*>? = null
        var subscriptionManager: PurchaseManager? = null
        var magazine: Magazine? = null
        var productId: String? = null
        var ids: Iterator<*>? = null
        var manager: PurchaseManager? = null
        var step: Int
        // Restores the state saved before a suspending emit.
        when (cont.label) {
            0 -> {
                Results.throwOnFailure(result)
                Timber.d(arrayOf<Any>())
                manager = target as PurchaseManager
                ids = list.iterator()
                step = 0
            }
            // Resuming after a magazine emit restores the saved id, iterator, manager and
            // magazine, so step 1 can track that magazine.
            1 -> {
                magazine = cont.magazine
                productId = cont.current as String
                ids = cont.iterator
                manager = cont.manager
                Results.throwOnFailure(result)
                step = 1
            }
            // Resuming after a subscription emit restores only the subscription-side locals; step
            // 2 copies them back into manager and ids before looping.
            2 -> {
                subscription = cont.current as PendingSubscription
                subscriptionIds = cont.iterator
                subscriptionManager = cont.manager
                Results.throwOnFailure(result)
                step = 2
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        loop@ while (true) {
            when (step) {
                0 -> {
                    // An exhausted iterator is the only normal exit, so an empty list returns Unit
                    // at once.
                    if (!ids!!.hasNext()) {
                        return Unit
                    }
                    productId = ids.next() as String
                    val id = productId
                    // If several pending magazines share this productId, only the first is settled
                    // for each occurrence of the id in the list.
                    magazine = manager!!.pendingMagazines.firstOrNull { (it as Magazine).productId == id } as Magazine?
                    val matchedMagazine = magazine
                    // With no matching magazine, control leaves the when and goes straight to the
                    // subscription lookup below for the same id.
                    if (matchedMagazine != null) {
                        // Removing the magazine before emitting means a repeated id cannot settle
                        // the same magazine twice.
                        manager.pendingMagazines.remove(matchedMagazine)
                        // The state is saved and label set to 1 before the emit, so a suspended
                        // emit resumes into the magazine tracking step.
                        cont.manager = manager
                        cont.iterator = ids
                        cont.current = id
                        cont.magazine = matchedMagazine
                        cont.label = 1
                        if (manager.magazinePurchases.emit(PurchaseCompleted(id), cont) === suspended) {
                            return suspended
                        }
                        step = 1
                        continue@loop
                    }
                }
                1 -> {
                    // Tracks the settled magazine with code 4, then falls through to the
                    // subscription lookup for the same id.
                    val context = manager!!.contextHolder.context
                    (manager.tracker as TrackingHelper).track(TrackingEvent(context, magazine, 4))
                }
                else -> {
                    // Builds the subscription tracking events from the matched entry. A null label
                    // becomes an empty string, and the subscription id is type, a dash, then
                    // productId: type monthly with product p1 gives monthly-p1.
                    val current = subscriptionManager!!
                    val context = current.contextHolder.context
                    val pending = subscription!!
                    val subscriptionProductId = pending.productId
                    val trackingLabel = pending.label ?: ""
                    val event = AnalyticsEvent("shop", "validate_subscription", trackingLabel, null)
                    val type = pending.type
                    val parameters = Collections.singletonList(EventParameter("subscription_type", type + "-" + subscriptionProductId))
                    val subscriptionId = type + "-" + subscriptionProductId
                    val tracked = TrackingEvent(
                        event, parameters,
                        AppsFlyerEvent(context, "af_subscribe", mapOf("af_subscription_id" to subscriptionId)),
                        AnalyticsEvent("subscription_confirmed", Bundle()), null, 16
                    )
                    (current.tracker as TrackingHelper).track(tracked)
                    // manager and ids are null after a resume at label 2, so they are restored
                    // here before step 0 takes the next id.
                    manager = current
                    ids = subscriptionIds
                    step = 0
                    continue@loop
                }
            }
            // Every id reaches this subscription lookup, whether or not a magazine matched it.
            val currentId = productId
            val pendingSubscriptions = manager!!.pendingSubscriptions
            subscription = pendingSubscriptions.firstOrNull { (it as PendingSubscription).productId == currentId } as PendingSubscription?
            val matchedSubscription = subscription
            if (matchedSubscription != null) {
                pendingSubscriptions.remove(matchedSubscription)
                cont.manager = manager
                cont.iterator = ids
                cont.current = matchedSubscription
                cont.magazine = null
                // Setting label 2 with the subscription saved lets a suspended emit resume
                // straight into step 2.
                cont.label = 2
                if (manager.subscriptionPurchases.emit(PurchaseCompleted(currentId), cont) === suspended) {
                    return suspended
                }
                subscriptionIds = ids
                subscriptionManager = manager
                step = 2
            } else {
                // No subscription matches this id, so the loop moves on to the next one.
                step = 0
            }
        }
    }

    /**
     * Kinds 5 to 11 each cast target to their own fragment, activity or controller type; each
     * ignores any state it does not handle.
     */
    fun onViewState(state: ViewState?) {
        when (kind) {
            5 -> {
                // Shows the state's message, or a default error string when it is null, as a
                // snackbar, but only while the fragment has a view.
                if (state is ErrorState) {
                    val fragment = target as Fragment
                    val view = fragment.view
                    if (view != null) {
                        val message = state.message ?: fragment.getString(R.string.pmc_error_default_message)
                        UiAction.showSnackbar(fragment, view, message)
                    }
                }
            }
            6 -> {
                if (state is ErrorState) {
                    val fragment = target as EmailAuthFragment
                    // child is the flipper's displayed page. It stays 0 when the binding or
                    // flipper is missing, and then no error is shown.
                    var child = 0
                    val binding = fragment.flowController.binding
                    if (binding != null) {
                        val flipper = binding.flipper as ReversableViewFlipper?
                        if (flipper != null) {
                            child = flipper.displayedChild
                        }
                    }
                    // On page 1, with the password binding present, the error becomes a snackbar
                    // on the screen root, defaulting to the check-email string; otherwise it is
                    // set on the login email field.
                    if (child == 1) {
                        if (fragment.passwordBinding != null) {
                            val screen = fragment.screenBinding
                            if (screen != null) {
                                val view = screen.root as NestedScrollView?
                                if (view != null) {
                                    val message = state.message ?: fragment.getString(R.string.pmc_error_check_email)
                                    UiAction.showSnackbar(fragment, view, message)
                                }
                            }
                        } else {
                            fragment.loginBinding?.emailLayout?.error = state.message
                        }
                    } else if (child == 2) {
                        val passwordBinding = fragment.passwordBinding
                        if (passwordBinding != null) {
                            (passwordBinding.passwordLayout as TextInputLayout?)?.error = state.message
                        } else {
                            fragment.loginBinding?.passwordLayout?.error = state.message
                        }
                    } else if (child == 3) {
                        // Page 3 sets the same message on both signup fields; any other page shows
                        // nothing.
                        fragment.signupBinding?.primaryLayout?.error = state.message
                        fragment.signupBinding?.secondaryLayout?.error = state.message
                    }
                } else if (state is ActionState) {
                    // Actions switch the alternate mode off or on, or advance the flow; other
                    // actions are ignored.
                    val action = state.action
                    if (action == SimpleUiAction.ALTERNATE_MODE_OFF) {
                        EmailAuthFragment.setAlternateMode(target as EmailAuthFragment, false)
                    } else if (action == SimpleUiAction.ALTERNATE_MODE_ON) {
                        EmailAuthFragment.setAlternateMode(target as EmailAuthFragment, true)
                    } else if (action is NextStepAction) {
                        (target as EmailAuthFragment).flowController.next()
                    }
                }
            }
            7 -> {
                if (state is ActionState) {
                    val action = state.action
                    // Each handled action first sets the host's state to the reset instance and
                    // then opens a dialog.
                    val reset = ResetState.INSTANCE
                    if (action == SimpleUiAction.RESET_PASSWORD) {
                        val coordinator = target as DialogCoordinator
                        ((coordinator.activity as OrchestratorHost).state() as MutableLiveData<Any?>).setValue(reset)
                        val kind = EmailActionKind.ResetPassword
                        // A new email dialog is built only when none exists, it has no dialog, or
                        // its dialog is not showing, so repeated actions do not stack dialogs.
                        val current = coordinator.emailDialog
                        val dialog = current?.dialog as AlertDialog?
                        if (current == null || dialog == null || !dialog.isShowing) {
                            val newDialog = EmailActionDialog(coordinator.activity, kind, coordinator)
                            coordinator.emailDialog = newDialog
                            newDialog.show()
                        }
                    } else if (action == SimpleUiAction.MAGIC_LINK) {
                        val coordinator = target as DialogCoordinator
                        ((coordinator.activity as OrchestratorHost).state() as MutableLiveData<Any?>).setValue(reset)
                        val kind = EmailActionKind.MagicLink
                        val current = coordinator.emailDialog
                        val dialog = current?.dialog as AlertDialog?
                        if (current == null || dialog == null || !dialog.isShowing) {
                            val newDialog = EmailActionDialog(coordinator.activity, kind, coordinator)
                            coordinator.emailDialog = newDialog
                            newDialog.show()
                        }
                    } else if (action is MessageAction) {
                        // A message dialog is always built anew and replaces the stored reference,
                        // even if one is already showing.
                        val coordinator = target as DialogCoordinator
                        ((coordinator.activity as OrchestratorHost).state() as MutableLiveData<Any?>).setValue(reset)
                        val message = action.message
                        val callback = DialogCallback(26, coordinator)
                        val newDialog = MessageDialog(coordinator.activity, message, callback)
                        coordinator.messageDialog = newDialog
                        newDialog.show()
                    }
                }
            }
            8 -> {
                // Kind 8 ignores the state's own message and always shows the generic unknown-API
                // error. Nothing happens when the binding or layout is null.
                if (state is ErrorState) {
                    val controller = target as InputDialogController
                    val binding = controller.binding as InputDialogBinding?
                    val layout = binding?.inputLayout as TextInputLayout?
                    layout?.error = (controller.activity as Activity).getString(R.string.pmc_error_api_unknown)
                }
            }
            9 -> {
                if (state is ErrorState) {
                    (target as SingleFieldFragment).binding?.inputLayout?.error = state.message
                }
            }
            10 -> {
                if (state is ResultState) {
                    val activity = target as GoogleOneTapActivity
                    // Only an explicit true counts as success, so null or false goes to onFailure.
                    // Nothing is called when the handler's value is null.
                    val success = state.success == true
                    val handler = activity.authHandler
                    if (success) {
                        val value = handler.value as AuthHandler?
                        if (value != null) {
                            (value as DefaultAuthHandler).onSuccess(activity, "Got")
                        }
                    } else {
                        val value = handler.value as AuthHandler?
                        if (value != null) {
                            (value as DefaultAuthHandler).onFailure(activity, "Got")
                        }
                    }
                }
            }
            else -> {
                // Kind 11, and any other kind that reaches here, behaves exactly like kind 5.
                if (state is ErrorState) {
                    val fragment = target as Fragment
                    val view = fragment.view
                    if (view != null) {
                        val message = state.message ?: fragment.getString(R.string.pmc_error_default_message)
                        UiAction.showSnackbar(fragment, view, message)
                    }
                }
            }
        }
    }

    /**
     * Kind 17 writes the paywall_subscriber user property as true or false, depending on whether
     * the rights include NO_ADS; there rights must be non-null or the !! throws. Any other kind,
     * in practice 18, stores in the BooleanRef whether rights is SubscribedRights, so null gives
     * false.
     */
    fun onRights(rights: UserRights?) {
        when (kind) {
            17 -> {
                val tracker = (target as AccountTrackingBridge).tracker as TrackingHelper
                val subscriber = rights!!.rights.contains(AccessRight.NO_ADS)
                (tracker as TrackingHelper).properties
                UserProperties.set("paywall_subscriber", subscriber.toString())
            }
            else -> (target as BooleanRef).element = rights is SubscribedRights
        }
    }

    /**
     * The value is cast to the type its kind expects, so a value of another type throws a
     * ClassCastException.
     */
    override fun emit(value: Any?, continuation: AnyContinuation): Any? {
        val none = NullSurrogate.NULL
        when (kind) {
            // Runs the request block on the IO dispatcher and returns its result or the suspension
            // marker as is. Kinds 1, 12 and 20 instead map a finished call to Unit.
            0 -> {
                val request = value as QueuedRequest
                target as RequestProcessor
                return CoroutinesKt.withContext(continuation, Dispatchers.IO, RequestBlock(request, null))
            }
            // Forwards the value unchanged to the wrapped collector.
            1 -> {
                val o = (target as FlowCollector<Any?>).emit(value, continuation)
                return if (o !== CoroutineIntrinsics.COROUTINE_SUSPENDED) Unit else o
            }
            // Replaces the stored settings, including with null.
            2 -> {
                (target as SettingsHolder).current.set(value as StoredSettings?)
                return Unit
            }
            3 -> return onSessionEvent(value as SessionEvent?, continuation)
            4 -> return onSessionEvent(value as SessionEvent?, continuation)
            // All view-state kinds share one handler, which never suspends.
            5, 6, 7, 8, 9, 10, 11 -> {
                onViewState(value as ViewState?)
                return Unit
            }
            // The connection status is not inspected, so every emission triggers a refresh.
            12 -> {
                value as ConnectionStatus?
                Timber.d(arrayOf<Any>())
                val o = ConnectivityRefresher.refresh(target as ConnectivityRefresher, continuation)
                return if (o !== CoroutineIntrinsics.COROUTINE_SUSPENDED) Unit else o
            }
            13 -> {
                value as PurchaseResult?
                val fragment = target as MagFragment
                val activity = fragment.activity
                // The success snackbar shows only while the fragment is attached to an activity;
                // the binding must then be non-null or the !! throws.
                if (activity != null) {
                    val binding = fragment.binding!!
                    val snackbar = com.google.android.material.snackbar.Snackbar.make((binding as FragmentMagazineBinding).root, R.string.buy_done_with_success, 0)
                    SnackbarStyler.applyStyle(snackbar)
                    SnackbarPresenter.show(activity, snackbar)
                }
                return Unit
            }
            14 -> {
                // Maps each account result to a UI state; null or any unlisted result sets the
                // state to idle.
                val result = value as AccountResult?
                if (result is AccountPending) {
                    (target as AccountViewModel).accountState.setValue(LoadingUiState.INSTANCE)
                } else if (result is AccountDone) {
                    (target as AccountViewModel).accountState.setValue(DoneUiState(Unit))
                } else if (result is AccountFailure) {
                    (target as AccountViewModel).accountState.setValue(FailureUiState(result.code, result.message))
                } else {
                    (target as AccountViewModel).accountState.setValue(IdleUiState.INSTANCE)
                }
                return Unit
            }
            15 -> {
                when (value as Event) {
                    // Resume registers the network callback and seeds status from whether an
                    // active network exists right now. Pause unregisters the same callback, and
                    // every other lifecycle event is ignored.
                    Event.ON_RESUME -> {
                        val monitor = target as NetworkMonitor
                        val request = monitor.request
                        val manager = monitor.connectivityManager
                        manager.registerNetworkCallback(request, monitor.callback)
                        val status = if (manager.activeNetwork != null) ConnectionStatus.CONNECTED else ConnectionStatus.DISCONNECTED
                        monitor.status.value = status
                    }
                    Event.ON_PAUSE -> {
                        val monitor = target as NetworkMonitor
                        monitor.connectivityManager.unregisterNetworkCallback(monitor.callback)
                    }
                    else -> {}
                }
                return Unit
            }
            16 -> return onPurchasedIds(value as List<*>, continuation)
            17, 18 -> {
                onRights(value as UserRights?)
                return Unit
            }
            19 -> {
                (target as SessionStatusViewModel).status.setValue(value as SessionStatus?)
                return Unit
            }
            20 -> {
                val event = value as ReadEvent
                // hasDetails is 1 when the event carries details and 0 otherwise; it is passed to
                // the tracking block, which runs on the processor's IO dispatcher.
                val hasDetails = if (event.details != null) 1 else 0
                val tracker = target as ReaderEventProcessor
                val o = CoroutinesKt.withContext(continuation, tracker.dispatchers.io, ReadTrackingBlock(tracker, hasDetails, event, null))
                return if (o !== CoroutineIntrinsics.COROUTINE_SUSPENDED) Unit else o
            }
            21 -> {
                // Uses the same resume protocol as onPurchasedIds: label 0 sends once, and label 1
                // is the resume after a suspended send.
                val cont: SendingContinuation
                if (continuation is SendingContinuation && (continuation.label and Int.MIN_VALUE) != 0) {
                    continuation.label -= Int.MIN_VALUE
                    cont = continuation
                } else {
                    cont = SendingContinuation(this, continuation)
                }
                val result = cont.result
                val suspended = CoroutineIntrinsics.COROUTINE_SUSPENDED
                when (cont.label) {
                    0 -> {
                        Results.throwOnFailure(result)
                        // A null value is sent as NullSurrogate.NULL instead of null.
                        val forwarded = value ?: none
                        cont.label = 1
                        if ((target as SendingCollector).channel.send(forwarded, cont) === suspended) {
                            return suspended
                        }
                    }
                    1 -> Results.throwOnFailure(result)
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }
            22 -> {
                val ref = target as ObjectRef<Any?>
                // Only one value is accepted: `ref.element` must still hold `none` on entry. A second
                // value throws, even when the first was null.
                if (ref.element !== none) {
                    throw IllegalArgumentException("Flow has more than one element".toString())
                }
                ref.element = value
                return Unit
            }
            else -> {
                val event = value as NetworkEvent?
                Logger.log("mediarithmics event " + event)
                target as Nothing?
                throw NullPointerException()
            }
        }
    }
}
