// Stands in for Sourcepoint's CMP library (not served): a button of a native consent message, whose
// click hands the button to the message's action callback.
package com.sourcepoint.cmplibrary.core.layout.model

import android.view.View

class ActionButton

object ActionButtonKt {
    fun a(onClick: Function1<Any?, Unit>, button: ActionButton, @Suppress("UNUSED_PARAMETER") view: View) = onClick(button)
}
