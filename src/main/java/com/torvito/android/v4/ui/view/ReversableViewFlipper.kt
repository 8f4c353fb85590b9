package com.torvito.android.v4.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ViewFlipper
import com.milibris.standalone.app.nationalgeographic.R

/**
 * Normal [ViewFlipper] does not allow the animations to reversed when flipping in reverse direction.
 *
 * This [ViewFlipper] aims to provide such functionality. In doing so, it provides 2 new custom attributes,
 * both of which are optional but if not used, it's better to just use a normal [ViewFlipper]
 *
 * reverseIn - animation resource that would be used in inverted direction
 *
 * reverseOut - animation resource that would be used in inverted direction
 */
class ReversableViewFlipper(context: Context?, attrs: AttributeSet?) : ViewFlipper(context, attrs) {

    /**
     * Read during property initialization, after the ViewFlipper constructor has applied the XML
     * in/out animations, so these hold the forward animations from the layout.
     */
    val defaultOutAnimation = outAnimation
    val defaultInAnimation = inAnimation

    var reverseOutAnimation: Animation? = null
    var reverseInAnimation: Animation? = null

    init {
        // Without attrs no custom attributes can be read, so both reverse animations stay null.
        if (context != null && attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ReversableViewFlipper)
            val resId = typedArray.getResourceId(R.styleable.ReversableViewFlipper_reverseOut, 0)
            // A resource id of 0 means the attribute was not set, so there is nothing to load.
            if (resId != 0) {
                reverseOutAnimation = AnimationUtils.loadAnimation(context, resId)
            }
            val resId2 = typedArray.getResourceId(R.styleable.ReversableViewFlipper_reverseIn, 0)
            if (resId2 != 0) {
                reverseInAnimation = AnimationUtils.loadAnimation(context, resId2)
            }
            // TypedArray must be recycled once all attributes are read.
            typedArray.recycle()
        }
    }

    /**
     * True restores the forward animations; false swaps in the reverse ones. An unset reverse
     * animation is applied as null, so that direction flips without animation.
     */
    fun updateAnimations(isDefault: Boolean) {
        if (isDefault) {
            if (inAnimation != defaultInAnimation) {
                inAnimation = defaultInAnimation
            }
            if (outAnimation != defaultOutAnimation) {
                outAnimation = defaultOutAnimation
            }
        } else {
            if (reverseInAnimation != inAnimation) {
                inAnimation = reverseInAnimation
            }
            if (reverseOutAnimation != outAnimation) {
                outAnimation = reverseOutAnimation
            }
        }

    }

    override fun showNext() {
        // Must run before super.showNext(), which starts the flip with whatever animations are set
        // at that moment.
        updateAnimations(true)
        super.showNext()
    }

    override fun showPrevious() {
        updateAnimations(false)
        super.showPrevious()
    }

}
