/*
 * Holds four untyped slots that the constructors fill in different layouts, and each build or
 * action method casts the slots to the types that product needs. The slot meaning therefore
 * depends on which method is called. For example, slot1 is the key size for buildKeyFormat,
 * baseAddress for buildBinaryImage and platform for buildDeviceInfo. A slot of the wrong type
 * fails with a ClassCastException at the cast. buildKeyFormat, buildBinaryImage and
 * buildDeviceInfo report null required slots first, while buildSession and buildRange pass nulls
 * through unchecked.
 */
package unnamed

import java.security.GeneralSecurityException

class MultiBuilder : q47 {
    var slot1: Any? = null
    var slot2: Any? = null
    var slot3: Any? = null
    var slot4: Any? = null

    /**
     * The three remaining slots share the single tn1.a value, not separate copies.
     */
    constructor(name: String) {
        this.slot1 = name
        val empty = tn1.a
        this.slot2 = empty
        this.slot3 = empty
        this.slot4 = empty
    }
    constructor(clazz: t41?, members: i41?) { this.slot1 = clazz; this.slot2 = members }
    constructor(
        features: Any?,
        declaredFeatures: Any?,
        featuresOfConstructor: Any?,
        declaredFeaturesOfConstructor: Any?
    ) {
        this.slot1 = features; this.slot2 = declaredFeatures;
        this.slot3 = featuresOfConstructor; this.slot4 = declaredFeaturesOfConstructor
    }

    /**
     * propertyCount 2, 5 and 7 select presets; any other value leaves all four slots null.
     */
    constructor(propertyCount: Int) {
        when (propertyCount) {
            2 -> {
                this.slot1 = ky4(256, 0)
                this.slot2 = ky4(256, 0)
                this.slot3 = ky4(256, 0)
                this.slot4 = arrayOfNulls<t36>(32)
            }
            5 -> {
                val evaluator = az4(11, null as Any?)
                this.slot1 = evaluator
                val scope = iw5(null, evaluator)
                this.slot3 = scope
                // slot2 comes from scope.r() only after the scope is built, so slot3 has to be set
                // before slot2 in this preset.
                this.slot2 = scope.r()
                val registry = hs2(5)
                this.slot4 = registry
                val requireScope = this.slot3 as iw5
                val requireFunction = fc8(registry)
                // The "require" function is bound to the same hs2 registry stored in slot4, so the
                // "internal.platform" module added next can be reached through it.
                requireScope.x("require", requireFunction)
                val modules = this.slot4 as hs2
                val platform = xu7()
                modules.a.put("internal.platform", platform)
                val counterScope = this.slot3 as iw5
                val counter = sm7(0.0)
                counterScope.x("runtime.counter", counter)
            }
            7 -> {
                this.slot1 = null
                this.slot2 = null
                this.slot3 = null
                this.slot4 = ta.d
            }
            else -> {}
        }
    }

    constructor()

    @Throws(GeneralSecurityException::class)
    fun buildKeyFormat(): ua {
        if (this.slot1 == null) {
            throw GeneralSecurityException("Key size is not set")
        } else if (this.slot4 == null) {
            throw GeneralSecurityException("Variant is not set")
        } else if (this.slot2 == null) {
            throw GeneralSecurityException("IV size is not set")
        } else if (this.slot3 == null) {
            throw GeneralSecurityException("Tag size is not set")
        } else {
            return ua(this.slot1 as Int, this.slot2 as Int, this.slot3 as Int, this.slot4 as ta)
        }
    }

    /**
     * Collects every missing name before throwing; with slot1 and slot3 null the message is
     * "Missing required properties: baseAddress name". slot4 is optional and may pass null.
     */
    fun buildBinaryImage(): vu {
        var str = ""
        if (this.slot1 == null) {
            str = " baseAddress"
        }
        if (this.slot2 == null) {
            str = "$str size"
        }
        if (this.slot3 == null) {
            str = "$str name"
        }
        if (!str.isEmpty()) {
            throw IllegalStateException("Missing required properties:$str")
        } else {
            return vu(
                this.slot1 as Long,
                this.slot2 as Long,
                this.slot3 as String,
                this.slot4 as String?
            )
        }
    }

    /**
     * All four slots are required here, and the message lists each missing name in slot order.
     */
    fun buildDeviceInfo(): gv {
        var str = ""
        if (this.slot1 == null) {
            str = " platform"
        }
        if (this.slot2 == null) {
            str = "$str version"
        }
        if (this.slot3 == null) {
            str = "$str buildVersion"
        }
        if (this.slot4 == null) {
            str = "$str jailbroken"
        }
        if (!str.isEmpty()) {
            throw IllegalStateException("Missing required properties:$str")
        } else {
            return gv(
                this.slot1 as Int,
                this.slot2 as String,
                this.slot3 as String,
                this.slot4 as Boolean
            )
        }
    }

    /**
     * No checks are made, so null slots reach zk4 as nulls.
     */
    fun buildSession(): zk4 {
        return zk4(this.slot1 as String?, this.slot2 as List<*>?, this.slot3 as List<*>?, this.slot4 as List<*>?)
    }

    fun buildRange(): iw5 {
        return iw5(this.slot1 as Int?, this.slot2 as Int?, this.slot3 as Int?, this.slot4 as Int?)
    }

    /**
     * Needs slot1 as to5 and slot3 as ly. A null str goes through p(1) and any other value through
     * c(1, str). b0 runs between c() and n(), and the finally block calls j() and hands the
     * statement back through o even when b0 throws.
     */
    fun updateSetting(str: String?) {
        (this.slot1 as to5).b()
        val statement = (this.slot3 as ly).c()
        if (str == null) {
            statement.p(1)
        } else {
            statement.c(1, str)
        }
        (this.slot1 as to5).c()
        try {
            statement.b0()
            (this.slot1 as to5).n()
        } finally {
            (this.slot1 as to5).j()
            (this.slot3 as ly).o(statement)
        }
    }

    /**
     * Follows the same bracket as updateSetting but uses slot4's statement and binds nothing.
     */
    fun deleteAll() {
        (this.slot1 as to5).b()
        val statement = (this.slot4 as ly).c()
        (this.slot1 as to5).c()
        try {
            statement.b0()
            (this.slot1 as to5).n()
        } finally {
            (this.slot1 as to5).j()
            (this.slot4 as ly).o(statement)
        }
    }

    /**
     * With no statements, kn7.j0 is returned. Otherwise each statement goes through bm.m1, rn7 and
     * ln7 results are passed through slot1's az4.m with scope, and only the last statement's
     * result is returned.
     */
    fun evaluateStatements(scope: iw5?, vararg statements: fz7): kn7 {
        var result = kn7.j0
        var length = statements.size
        for (i in 0 until length) {
            val statement = statements[i]
            result = bm.m1(statement)
            bm.p1(this.slot3 as iw5)
            if (result is rn7 || result is ln7) {
                result = (this.slot1 as az4).m(scope, result)
            }
        }
        return result
    }
}
