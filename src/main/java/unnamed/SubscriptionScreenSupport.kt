/*
 * Small adapters that serve the subscription screen: lambdas that supply an activity's view model
 * store, factory or creation extras; a LiveData observer and a dialog listener that wrap plain
 * functions; a sign-in service builder; and a chaining dialog builder. Every class keeps its kind
 * argument, but only the view model producer reads it.
 */
package unnamed

import android.content.Context
import android.content.DialogInterface
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * What an activity's view models are made with: its view model store (odd kinds), or the graph's
 * view model factory over the activity's own (even kinds).
 */
class ActivityViewModelProducer<T>(val activity: ComponentActivity, val kind: Int) : () -> T {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): T =
        if (kind % 2 == 0) {
            // Even kinds, such as 0 or 2, wrap the activity's default factory in the graph's
            // factory; odd kinds, such as 1, return the store. T must match the branch, because
            // the cast is not checked.
            DependencyProvider.get(activity).viewModelFactory(activity.defaultViewModelProviderFactory) as T
        } else {
            activity.viewModelStore as T
        }
}

/** The activity's own creation extras for its view models. */
class ActivityExtrasProducer(val activity: ComponentActivity, val kind: Int) : () -> CreationExtras {
    /**
     * Every call returns the activity's current default extras.
     */
    override fun invoke(): CreationExtras = activity.defaultViewModelCreationExtras
}

/** Hands each value a LiveData publishes to [function]. */
class ObserverAdapter(val kind: Int, val function: (Any?) -> Unit) : Observer<Any?> {
    override fun onChanged(value: Any?) = function(value)
}

/** A dialog button that only closes its dialog. */
class DismissClickListener(val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) = dialog.dismiss()
}

/**
 * The service a sign-in is asked for, shown on the sign-in screen under [appName]; the
 * subscription package and offer are not part of it.
 */
class SignupServiceBuilder(val appName: String) {
    /**
     * Only the reference and appName reach the service.
     */
    @Suppress("UNUSED_PARAMETER")
    fun buildLinkSignup(serviceReferenceStringId: String, subscriptionsPackage: String, subscriptionsOffer: String) =
        SignupService(serviceReferenceStringId, appName)

    /** The service named [serviceName]; where the sign-in is asked from and for what are not part of it. */
    @Suppress("UNUSED_PARAMETER")
    fun build(serviceName: String, origin: String, content: String) = SignupService(serviceName, appName)
}

/** AppCompat's AlertDialog.Builder with the setters the subscription screen calls. */
class AlertDialogBuilder(context: Context) {
    private val builder = AlertDialog.Builder(context)

    /**
     * Each setter returns this builder, so calls chain before show().
     */
    fun title(titleId: Int) = apply { builder.setTitle(titleId) }

    fun message(messageId: Int) = apply { builder.setMessage(messageId) }

    fun positive(textId: Int, listener: DialogInterface.OnClickListener) = apply { builder.setPositiveButton(textId, listener) }

    fun negative(textId: Int, listener: DialogInterface.OnClickListener) = apply { builder.setNegativeButton(textId, listener) }

    /**
     * Builds and shows the dialog in one step, returning the shown dialog.
     */
    fun show(): AlertDialog = builder.show()
}
