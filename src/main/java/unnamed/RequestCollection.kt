package unnamed

import android.os.Handler

import java.util.AbstractList
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicInteger

/**
 * Holds its own copy of the given requests, so later changes to that collection do not show here.
 */
class RequestCollection(requests: Collection<yf2>) : AbstractList<yf2>() {

    var callbackHandler: Handler? = null
    /**
     * Ids come from one process-wide atomic counter, so instances get distinct ids starting at "1"
     * even across threads.
     */
    val requestId: String = idCounter.incrementAndGet().toString()
    val callbacks: ArrayList<Any?> = ArrayList()
    val requests: ArrayList<yf2> = ArrayList(requests)

    override val size: Int
        get() = requests.size

    override fun get(index: Int): yf2 {
        return requests[index]
    }

    override fun set(index: Int, element: yf2): yf2 {
        return requests.set(index, element)
    }

    override fun add(element: yf2): Boolean {
        return requests.add(element)
    }

    override fun removeAt(index: Int): yf2 {
        return requests.removeAt(index)
    }

    override fun add(index: Int, element: yf2) {
        requests.add(index, element)
    }

    override fun contains(element: yf2): Boolean {
        return super.contains(element)
    }

    override fun remove(element: yf2): Boolean {
        return super.remove(element)
    }

    override fun indexOf(element: yf2): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: yf2): Int {
        return super.lastIndexOf(element)
    }

    override fun clear() {
        requests.clear()
    }

    constructor(vararg requests: yf2) : this(
        requests.asList()
    )

    companion object {
        private val idCounter = AtomicInteger()
    }
}
