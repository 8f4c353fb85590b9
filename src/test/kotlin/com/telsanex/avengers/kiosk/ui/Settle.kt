/*
 * Each of forty rounds idles the main looper and then sleeps 25 ms, about one second in all.
 */
package com.telsanex.avengers.kiosk.ui

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Runs the main looper while background work (the catalog sync, on real threads) lands. */
internal fun settle() = repeat(40) {
    shadowOf(Looper.getMainLooper()).idle()
    Thread.sleep(25)
}
