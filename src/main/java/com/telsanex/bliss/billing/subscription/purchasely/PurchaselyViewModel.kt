package com.telsanex.bliss.billing.subscription.purchasely

import androidx.lifecycle.ViewModel

/**
 * The view model of the Purchasely paywall screen; the screen only asks for it and reads nothing
 * from it.
 */
class PurchaselyViewModel : ViewModel()
