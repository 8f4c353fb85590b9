/*
 * Hosts the subscription screen and handles the login that the paywall requests through
 * PresentationListener. onCreate registers this activity as the Purchasely helper's listener,
 * registers a login result launcher, and observes the subscription state of both
 * SubscriptionsViewModel and SubscribeViewModel with the same handler type. onDestroy clears the
 * listener. startLogin keeps the success and cancel callbacks, then either asks an existing user
 * to reconnect or starts the login activity with a signup link built from the paywall service
 * string.
 */
package com.telsanex.avengers.subscription.ui

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.fragment.app.FragmentContainerView
import com.milibris.standalone.app.nationalgeographic.R
import com.telsanex.bliss.billing.subscription.purchasely.PurchaselyViewModel
import com.telsanex.bliss.subscription.viewmodel.SubscribeViewModel
import unnamed.AccountHelper
import unnamed.AppAccountHelper
import unnamed.ActivityExtrasProducer
import unnamed.ActivitySubscriptionBinding
import unnamed.ActivityViewModelProducer
import unnamed.AlertDialogBuilder
import unnamed.BaseActivity
import unnamed.ViewFinder
import unnamed.DismissClickListener
import unnamed.LoginResultCallback
import unnamed.ObserverAdapter
import unnamed.PresentationListener
import unnamed.PurchaselyDelegate
import unnamed.PurchaselyInitializer
import unnamed.ReconnectClickListener
import unnamed.SignupServiceBuilder
import unnamed.SubscriptionStateHandler
import unnamed.ViewBinding
import unnamed.ViewModelLazy

class SubscriptionActivity : BaseActivity(), PresentationListener {

    lateinit var purchaselyHelper: PurchaselyDelegate

    lateinit var signupServiceBuilder: SignupServiceBuilder

    lateinit var activityResult: StartActivityForResult

    var onSubscribed: (() -> Unit)? = null
    var onCancelled: (() -> Unit)? = null

    lateinit var accountHelper: AccountHelper

    lateinit var activityLauncher: ActivityResultLauncher<android.content.Intent>

    /**
     * Each read of this getter inflates a new layout. It checks the two required children in order
     * and throws naming the first one missing; for example, a layout lacking only
     * subscriptionFragmentContainer reports that ID.
     */
    override val binding: ViewBinding
        get() {
            val view = layoutInflater.inflate(R.layout.activity_subscription, null, false)
            var missingId = R.id.refreshSubscriptionInProgress
            val refreshSubscriptionInProgress =
                ViewFinder.findChildViewById(view, R.id.refreshSubscriptionInProgress) as LinearLayout?
            if (refreshSubscriptionInProgress != null) {
                val root = view as FrameLayout
                if (ViewFinder.findChildViewById(view, R.id.subscriptionFragmentContainer) as FragmentContainerView? != null) {
                    return ActivitySubscriptionBinding(root, refreshSubscriptionInProgress)
                }
                missingId = R.id.subscriptionFragmentContainer
            }
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }

    /**
     * Each of the three view models is created on the first read of its lazy's value, not when the
     * activity is constructed.
     */
    val purchaselyViewModelLazy = run {
        val factoryProducer: () -> androidx.lifecycle.ViewModelProvider.Factory = ActivityViewModelProducer(this, 6)
        ViewModelLazy(
            PurchaselyViewModel::class,
            ActivityViewModelProducer(this, 7),
            factoryProducer,
            ActivityExtrasProducer(this, 1)
        )
    }
    val subscriptionsViewModelLazy = run {
        val factoryProducer: () -> androidx.lifecycle.ViewModelProvider.Factory = ActivityViewModelProducer(this, 8)
        ViewModelLazy(
            SubscriptionsViewModel::class,
            ActivityViewModelProducer(this, 9),
            factoryProducer,
            ActivityExtrasProducer(this, 2)
        )
    }
    val subscribeViewModelLazy = run {
        val factoryProducer: () -> androidx.lifecycle.ViewModelProvider.Factory = ActivityViewModelProducer(this, 10)
        ViewModelLazy(
            SubscribeViewModel::class,
            ActivityViewModelProducer(this, 11),
            factoryProducer,
            ActivityExtrasProducer(this, 3)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (purchaselyHelper as PurchaselyInitializer).purchaselyListener = this

        // Registration happens in onCreate because the activity result API requires it before the
        // activity is started. startLogin reads activityLauncher, so calling it before this line
        // throws UninitializedPropertyAccessException.
        activityLauncher = registerForActivityResult(activityResult, LoginResultCallback(0, this))

        (subscriptionsViewModelLazy.value as SubscriptionsViewModel).subscriptionState.observe(
            this,
            ObserverAdapter(12, SubscriptionStateHandler(this, 0))
        )

        (subscribeViewModelLazy.value as SubscribeViewModel).subscriptionState.observe(
            this,
            ObserverAdapter(12, SubscriptionStateHandler(this, 1))
        )
    }

    override fun onDestroy() {
        super.onDestroy()

        (purchaselyHelper as PurchaselyInitializer).purchaselyListener = null
    }

    override fun startLogin(onSubscribed: (() -> Unit)?, onCancelled: (() -> Unit)?) {
        // Any callbacks from an earlier call are replaced.
        this.onSubscribed = onSubscribed
        this.onCancelled = onCancelled

        // If any user already exists, a reconnect dialog is shown: its positive action goes to
        // ReconnectClickListener and its negative action to DismissClickListener. This branch does
        // not start the login activity directly.
        if ((accountHelper as AppAccountHelper).hasAnyUser()) {
            val dialogBuilder = AlertDialogBuilder(this)
            dialogBuilder.title(R.string.subscription_reconnect_title)
            dialogBuilder.message(R.string.subscription_reconnect_text)
            dialogBuilder.positive(R.string.subscription_reconnect_action_next, ReconnectClickListener(5, this))
            dialogBuilder.negative(R.string.subscription_reconnect_action_cancel, DismissClickListener(1))
            dialogBuilder.show()
        } else {
            val helper = accountHelper
            val launcher = activityLauncher
            val serviceBuilder = signupServiceBuilder
            val signupService = serviceBuilder.buildLinkSignup(
                serviceReferenceStringId = getString(R.string.pmc_sus_paywall_service),
                subscriptionsPackage = "",
                subscriptionsOffer = ""
            )
            (helper as AppAccountHelper).startLoginActivity(
                launcher = launcher,
                forPurchaselyLogin = true,
                absoluteSignetUrl = signupService
            )
        }
    }

}
