// Stands in for the Purchasely SDK's paywall screen, which is not served: the stand-in's plans,
// one button each, and a sign-in button. Each button goes through the app's paywall interceptor.
// A purchase that goes on answers unpaid: the stand-in's store sells nothing.
package io.purchasely.ext

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment

class PaywallFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val status = TextView(context).apply { text = "Choose a plan" }
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; addView(status) }
        Purchasely.plans.forEach { plan ->
            root.addView(Button(context).apply {
                text = plan.vendorId
                setOnClickListener {
                    Purchasely.act(PLYPresentationAction.PURCHASE, PLYPresentationActionParameters(plan)) { proceed ->
                        if (proceed) status.text = "Not purchased: the store sells nothing"
                    }
                }
            })
        }
        root.addView(Button(context).apply {
            text = "Sign in"
            setOnClickListener { Purchasely.act(PLYPresentationAction.LOGIN, PLYPresentationActionParameters(null)) {} }
        })
        return root
    }
}
