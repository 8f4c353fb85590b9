// Stands in for the Purchasely SDK's models, which are not served: a plan of the stand-in's
// catalogue and a user's subscription, of which the stand-in has none.
package io.purchasely.models

/** A plan the paywall offers. */
class PLYPlan(val vendorId: String?)

/** One of the user's subscriptions. */
class PLYSubscriptionData
