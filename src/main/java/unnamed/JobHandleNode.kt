package unnamed

/**
 * List node attached to a [JobSupport], removed from it when disposed.
 */
abstract class JobHandleNode : LockFreeLinkedListNode(), CompletionHandler, DisposableHandle, Incomplete {
    lateinit var job: JobSupport

    override val isActive: Boolean
        get() = true

    override val list: NodeList?
        get() = null

    override fun dispose() {
        val jobSupport = job
        while (true) {
            val state = jobSupport.state
            if (state is JobHandleNode) {
                // When another node is the sole state, this node is not attached and there is
                // nothing to remove.
                if (state !== this) return
                // The job only holds this node: reset its state to the empty active one.
                do {
                    // If the state changed meanwhile, the loop starts over and reads it again.
                    if (JobSupport.stateUpdater.compareAndSet(jobSupport, state, EMPTY_ACTIVE)) return
                } while (JobSupport.stateUpdater.get(jobSupport) === state)
                continue
            }
            if (state is Incomplete && state.list != null) {
                // Unlink this node by marking its next pointer as removed.
                while (true) {
                    val nextNode = next
                    // A next pointer that is already marked, or that points back to this node,
                    // means there is nothing left to unlink.
                    if (nextNode is Removed) return
                    if (nextNode === this) return
                    nextNode as LockFreeLinkedListNode
                    // All removers share one cached Removed marker per successor, so every
                    // concurrent CAS installs the same object.
                    val removed = LockFreeLinkedListNode.removedRefUpdater.get(nextNode) as Removed?
                        ?: Removed(nextNode).also { LockFreeLinkedListNode.removedRefUpdater.set(nextNode, it) }
                    do {
                        if (LockFreeLinkedListNode.nextUpdater.compareAndSet(this, nextNode, removed)) {
                            // Repairs the successor's back link now that this node is marked.
                            nextNode.correctPrev()
                            return
                        }
                    } while (LockFreeLinkedListNode.nextUpdater.get(this) === nextNode)
                }
            }
            // Other states hold no list, so there is nothing to unlink.
            return
        }
    }

    open val parent: Job
        get() = job

    override fun toString(): String = "${javaClass.simpleName}@$hexAddress[job@${job.hexAddress}]"
}
