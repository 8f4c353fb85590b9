package unnamed

// Apollo's operation data under the name the profile query's generated models use.
typealias OperationData = com.apollographql.apollo3.api.Operation.Data

// Play billing's purchase under the name the account state holds it by.
typealias BillingPurchase = com.android.billingclient.api.Purchase
