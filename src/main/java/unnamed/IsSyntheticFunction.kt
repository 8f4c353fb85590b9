package unnamed

import java.lang.reflect.Member

/**
 * Function reference to Member.isSynthetic. Any argument that is not a Member throws
 * ClassCastException.
 */
class IsSyntheticFunction(arity: Int) : nb2(arity), Function1<Any?, Any?> {

    override fun getName(): String {
        return "isSynthetic"
    }

    override fun getOwner(): a93 {
        return si5.a.b(Member::class.java)
    }

    override fun getSignature(): String {
        // This is a JVM descriptor: a method with no parameters that returns a boolean.
        return "isSynthetic()Z"
    }

    override fun invoke(o: Any?): Any? {
        val member = o as Member
        return member.isSynthetic
    }

    companion object {
        @JvmField
        val INSTANCE = IsSyntheticFunction(1)
    }
}
