/*
 * A mutable list of GraphRequest backed by its own ArrayList copy of the given requests. All
 * index-based mutators delegate to that copy, while contains, indexOf, lastIndexOf and
 * remove(element) come from AbstractList through get and size. Every instance draws its requestId
 * from a shared AtomicInteger, so the first one created gets "1".
 */
package unnamed

import android.os.Handler
import com.facebook.GraphRequest

import java.util.AbstractList
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicInteger

class RequestCollection(requests: Collection<GraphRequest>) : AbstractList<GraphRequest>() {

    var callbackHandler: Handler? = null
    val requestId: String = idCounter.incrementAndGet().toString()
    val callbacks: ArrayList<Any?> = ArrayList()
    /**
     * Copying means that later changes to the caller's collection do not affect this list, and the
     * reverse holds too.
     */
    val requests: ArrayList<GraphRequest> = ArrayList(requests)

    override val size: Int
        get() = requests.size

    override fun get(index: Int): GraphRequest {
        return requests[index]
    }

    override fun set(index: Int, element: GraphRequest): GraphRequest {
        return requests.set(index, element)
    }

    override fun add(element: GraphRequest): Boolean {
        return requests.add(element)
    }

    override fun removeAt(index: Int): GraphRequest {
        return requests.removeAt(index)
    }

    override fun add(index: Int, element: GraphRequest) {
        requests.add(index, element)
    }

    override fun contains(element: GraphRequest): Boolean {
        return super.contains(element)
    }

    override fun remove(element: GraphRequest): Boolean {
        return super.remove(element)
    }

    override fun indexOf(element: GraphRequest): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: GraphRequest): Int {
        return super.lastIndexOf(element)
    }

    override fun clear() {
        requests.clear()
    }

    /**
     * The vararg form wraps the array with asList, and the primary constructor then copies it.
     */
    constructor(vararg requests: GraphRequest) : this(
        requests.asList()
    )

    companion object {
        private val idCounter = AtomicInteger()
    }
}
