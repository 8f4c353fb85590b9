package unnamed

import android.app.Activity

internal class ForegroundActivityCallbacks(private val outer: s15) : mn1() {
    override fun onActivityPostResumed(activity: Activity) {
        outer.a()
    }

    override fun onActivityPostStarted(activity: Activity) {
        // The counter a rises on every start, and ON_START fires only when it reaches 1 while d is
        // set.
        if (++this.outer.a == 1 && this.outer.d) {
            outer.f.f(gi3.ON_START)
            outer.d = false
        }
    }
}
