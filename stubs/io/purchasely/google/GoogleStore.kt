// Stands in for the Purchasely SDK's Google Play store module, which is not served: the store the
// paywall would buy through. It sells nothing.
package io.purchasely.google

class GoogleStore
