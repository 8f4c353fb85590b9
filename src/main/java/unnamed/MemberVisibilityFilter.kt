package unnamed

import java.io.Serializable

/**
 * Traversal handler for three searches, chosen by [mode]: 0 resolves the status of a class member,
 * 1 keeps the first member accepted by the predicate, any other value stops once the predicate matches.
 */
class MemberVisibilityFilter : NodeHandler {
    val mode: Int
    val predicate: Any
    val state: Serializable

    /**
     * Mode 0 expects a String predicate and ValueRef state. Any mode other than 0 or 1 expects an
     * (Any?) -> Boolean predicate and a BooleanArray of at least one element.
     */
    constructor(predicate: Serializable, state: Serializable, mode: Int) : super() {
        this.mode = mode
        this.predicate = predicate
        this.state = state
    }

    constructor(predicate: (CallableMember) -> Boolean, state: ValueRef) : super() {
        mode = 1
        this.state = state
        this.predicate = predicate
    }

    override fun result(): Any? {
        return when (mode) {
            // A null status means no signature list matched during the traversal.
            0 -> (state as ValueRef).value as MemberStatus? ?: MemberStatus.NOT_CONSIDERED
            1 -> (state as ValueRef).value as CallableMember?
            else -> (state as BooleanArray)[0]
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun afterChildren(current: Any?) {
        when (mode) {
            1 -> {
                val member = current as CallableMember
                val holder = state as ValueRef
                // First match wins: later accepted members are ignored once the holder is filled.
                if (holder.value == null && (predicate as (CallableMember) -> Boolean)(member)) holder.value = member
            }
            else -> {}
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun beforeChildren(current: Any?): Boolean {
        return when (mode) {
            0 -> {
                val javaClassDescriptor = current as ClassDescriptor
                val holder = state as ValueRef
                val signature = jvmSignature(javaClassDescriptor, predicate as String)
                // The order of checks is the priority: a signature in several lists gets the
                // status of the earliest one.
                if (BuiltInSignatures.hiddenSignatures.contains(signature)) {
                    holder.value = MemberStatus.HIDDEN
                } else if (BuiltInSignatures.visibleSignatures.contains(signature)) {
                    holder.value = MemberStatus.VISIBLE
                } else if (BuiltInSignatures.deprecatedListSignatures.contains(signature)) {
                    holder.value = MemberStatus.DEPRECATED_LIST_METHODS
                } else if (BuiltInSignatures.dropSignatures.contains(signature)) {
                    holder.value = MemberStatus.DROP
                }
                // Returns false once a status is set, so the traversal stops descending.
                holder.value == null
            }
            1 -> {
                current as CallableMember
                (state as ValueRef).value == null
            }
            else -> {
                val found = state as BooleanArray
                if ((predicate as (Any?) -> Boolean)(current)) {
                    found[0] = true
                }
                // found[0] never resets, so once the predicate matches, every later node returns
                // false.
                !found[0]
            }
        }
    }
}
