/*
 * Holds one of several kinds of value, chosen by the constructor. When built around a
 * FragmentManager, it fans fragment lifecycle events out to a list of callback holders. Every
 * dispatch method first forwards the event up the chain through the manager's x_3 and that
 * object's parentFragmentManager's n, passing onlyRecursive = true. Only then does it walk its own
 * holder list, skipping non-recursive holders when onlyRecursive is set. Because forwarding comes
 * first, ancestor levels run their loops before this level does. The apply override serves the
 * Fragment-and-Registry form by returning the stored Registry.
 */
package unnamed

import android.animation.Animator
import android.animation.AnimatorSet
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import java.util.concurrent.CopyOnWriteArrayList

/**
 * The four constructors leave v and callbacks holding different types: a manager and a holder
 * list, an Animation and null, null and an AnimatorSet, or a Registry and a Fragment. Each method
 * casts back to the type it needs, so it works only on an instance built by the matching
 * constructor and otherwise throws ClassCastException.
 */
@Suppress("UNCHECKED_CAST")
class FragmentLifecycleDispatcher : Mapper {
    /**
     * Typed Any? because each constructor stores a different type here; the methods read it only
     * through casts.
     */
    val v: Any?
    val callbacks: Any?

    constructor(
        fragmentManager: FragmentManager
    ) {
        v = fragmentManager
        // Iteration runs over a snapshot, so a holder added or removed while a dispatch is looping
        // neither changes that loop nor throws ConcurrentModificationException.
        callbacks = CopyOnWriteArrayList<FragmentLifecycleCallbacksHolder>()
    }

    constructor(
        animation: Animation
    ) {
        v = animation
        callbacks = null
    }

    constructor(
        animator: Animator
    ) {
        v = null
        callbacks = AnimatorSet()
        // play on a fresh AnimatorSet wraps the single animator so that it is stored as a set.
        callbacks.play(animator)
    }

    constructor(
        fragment: Fragment,
        registry: Registry
    ) {
        // In this form the Fragment sits in callbacks and the Registry in v, which apply relies
        // on.
        callbacks = fragment
        v = registry
    }

    fun dispatchOnFragmentActivityCreated(
        f: Fragment,
        onlyRecursive: Boolean
    ) {
        // Precondition: v holds a FragmentManager from the first constructor. When x_3 or any
        // later link is null, the safe calls stop and nothing is forwarded.
        val parent = (v as FragmentManager).x_3
        // Ancestors always get onlyRecursive = true whatever this call received, so further up the
        // chain only holders flagged recursive pass the filter.
        parent?.parentFragmentManager?.n?.dispatchOnFragmentActivityCreated(
            f = f,
            onlyRecursive = true
        )
        (callbacks as CopyOnWriteArrayList<FragmentLifecycleCallbacksHolder>).forEach {
            // The condition reduces to !onlyRecursive || it.recursive. With onlyRecursive = false
            // every holder passes; with true, a holder whose recursive is false is skipped.
            if (!(onlyRecursive && !it.recursive)) it.callback.javaClass
        }
    }

    fun dispatchOnFragmentAttached(
        f: Fragment,
        onlyRecursive: Boolean
    ) {
        val context = (v as FragmentManager).v.b
        val parent = (v as FragmentManager).x_3
        parent?.parentFragmentManager?.n?.dispatchOnFragmentAttached(
            f = f,
            onlyRecursive = true
        )
        (callbacks as CopyOnWriteArrayList<FragmentLifecycleCallbacksHolder>).forEach {
            if (!(onlyRecursive && !it.recursive)) it.callback.javaClass
        }
    }

    fun dispatchOnFragmentCreated(
        f: Fragment,
        onlyRecursive: Boolean
    ) {
        val parent = (v as FragmentManager).x_3
        parent?.parentFragmentManager?.n?.dispatchOnFragmentCreated(
            f = f,
            onlyRecursive = true
        )
        (callbacks as CopyOnWriteArrayList<FragmentLifecycleCallbacksHolder>).forEach {
            if (!(onlyRecursive && !it.recursive)) it.callback.javaClass
        }
    }

    fun dispatchOnFragmentDestroyed(
        f: Fragment,
        onlyRecursive: Boolean
    ) {
        val parent = (v as FragmentManager).x_3
        parent?.parentFragmentManager?.n?.dispatchOnFragmentDestroyed(
            f = f,
            onlyRecursive = true
        )
        (callbacks as CopyOnWriteArrayList<FragmentLifecycleCallbacksHolder>).forEach {
            if (!(onlyRecursive && !it.recursive)) it.callback.javaClass
        }
    }

    fun dispatchOnFragmentDetached(
        f: Fragment,
        onlyRecursive: Boolean
    ) {
        val parent = (v as FragmentManager).x_3
        parent?.parentFragmentManager?.n?.dispatchOnFragmentDetached(
            f = f,
            onlyRecursive = true
        )
        (callbacks as CopyOnWriteArrayList<FragmentLifecycleCallbacksHolder>).forEach {
            if (!(onlyRecursive && !it.recursive)) it.callback.javaClass
        }
    }

    fun dispatchOnFragmentPaused(
        f: Fragment,
        onlyRecursive: Boolean
    ) {
        val parent = (v as FragmentManager).x_3
        parent?.parentFragmentManager?.n?.dispatchOnFragmentPaused(
            f = f,
            onlyRecursive = true
        )
        (callbacks as CopyOnWriteArrayList<FragmentLifecycleCallbacksHolder>).forEach {
            // Holders that pass the same filter receive onFragmentPaused with the fragment.
            if (!(onlyRecursive && !it.recursive)) it.callback.onFragmentPaused(f)
        }
    }

    fun dispatchOnFragmentPreAttached(
        f: Fragment,
        onlyRecursive: Boolean
    ) {
        val context = (v as FragmentManager).v.b
        val parent = (v as FragmentManager).x_3
        parent?.parentFragmentManager?.n?.dispatchOnFragmentPreAttached(
            f = f,
            onlyRecursive = true
        )
        (callbacks as CopyOnWriteArrayList<FragmentLifecycleCallbacksHolder>).forEach {
            if (!(onlyRecursive && !it.recursive)) it.callback.javaClass
        }
    }

    fun dispatchOnFragmentPreCreated(
        f: Fragment,
        onlyRecursive: Boolean
    ) {
        val parent = (v as FragmentManager).x_3
        parent?.parentFragmentManager?.n?.dispatchOnFragmentPreCreated(
            f = f,
            onlyRecursive = true
        )
        (callbacks as CopyOnWriteArrayList<FragmentLifecycleCallbacksHolder>).forEach {
            if (!(onlyRecursive && !it.recursive)) it.callback.javaClass
        }
    }

    fun dispatchOnFragmentResumed(
        f: Fragment,
        onlyRecursive: Boolean
    ) {
        val parent = (v as FragmentManager).x_3
        parent?.parentFragmentManager?.n?.dispatchOnFragmentResumed(
            f = f,
            onlyRecursive = true
        )
        (callbacks as CopyOnWriteArrayList<FragmentLifecycleCallbacksHolder>).forEach {
            // Holders that pass the filter receive onFragmentResumed with the fragment.
            if (!(onlyRecursive && !it.recursive)) it.callback.onFragmentResumed(f)
        }
    }

    fun dispatchOnFragmentSaveInstanceState(
        f: Fragment,
        outState: Bundle,
        onlyRecursive: Boolean
    ) {
        val parent = (v as FragmentManager).x_3
        // outState is handed upward as the same Bundle instance, so every ancestor level sees the
        // same object.
        parent?.parentFragmentManager?.n?.dispatchOnFragmentSaveInstanceState(
            f = f,
            outState = outState,
            onlyRecursive = true
        )
        (callbacks as CopyOnWriteArrayList<FragmentLifecycleCallbacksHolder>).forEach {
            if (!(onlyRecursive && !it.recursive)) it.callback.javaClass
        }
    }

    fun dispatchOnFragmentStarted(
        f: Fragment,
        onlyRecursive: Boolean
    ) {
        val parent = (v as FragmentManager).x_3
        parent?.parentFragmentManager?.n?.dispatchOnFragmentStarted(
            f = f,
            onlyRecursive = true
        )
        (callbacks as CopyOnWriteArrayList<FragmentLifecycleCallbacksHolder>).forEach {
            if (!(onlyRecursive && !it.recursive)) it.callback.javaClass
        }
    }

    fun dispatchOnFragmentStopped(
        f: Fragment,
        onlyRecursive: Boolean
    ) {
        val parent = (v as FragmentManager).x_3
        parent?.parentFragmentManager?.n?.dispatchOnFragmentStopped(
            f = f,
            onlyRecursive = true
        )
        (callbacks as CopyOnWriteArrayList<FragmentLifecycleCallbacksHolder>).forEach {
            if (!(onlyRecursive && !it.recursive)) it.callback.javaClass
        }
    }

    fun dispatchOnFragmentViewCreated(
        f: Fragment,
        v: View,
        savedInstanceState: Bundle?,
        onlyRecursive: Boolean
    ) {
        // this.v is required because the parameter v, the fragment's view, shadows the field; fm
        // is reused below as the first callback argument.
        val fm = this.v as FragmentManager
        val parent = fm.x_3
        parent?.parentFragmentManager?.n?.dispatchOnFragmentViewCreated(
            f = f,
            v = v,
            savedInstanceState = savedInstanceState,
            onlyRecursive = true
        )
        (callbacks as CopyOnWriteArrayList<FragmentLifecycleCallbacksHolder>).forEach {
            // Holders are called with the manager, the fragment and the view; savedInstanceState
            // is only forwarded upward and is not passed to them.
            if (!(onlyRecursive && !it.recursive)) it.callback.onFragmentViewCreated(
                fm,
                f,
                v
            )
        }
    }

    fun dispatchOnFragmentViewDestroyed(
        f: Fragment,
        onlyRecursive: Boolean
    ) {
        val parent = (v as FragmentManager).x_3
        parent?.parentFragmentManager?.n?.dispatchOnFragmentViewDestroyed(
            f = f,
            onlyRecursive = true
        )
        (callbacks as CopyOnWriteArrayList<FragmentLifecycleCallbacksHolder>).forEach {
            if (!(onlyRecursive && !it.recursive)) it.callback.javaClass
        }
    }

    /**
     * Ignores input and returns the Registry stored by the Fragment-and-Registry constructor; on
     * any other instance the cast throws.
     */
    override fun apply(
        input: Any?
    ): Any? = v as Registry
}
