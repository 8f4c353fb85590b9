package unnamed

/** Where a paywall is opened from. */
enum class PaywallOrigin { Magazine, Toolbar }

/** A paywall to open: where from, the title it shows and the screen type it is tracked under. */
data class PaywallRequest(val origin: PaywallOrigin, val title: String, val screenType: String)
