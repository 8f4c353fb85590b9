package unnamed

public class p22(lowerBound: s06, upperBound: s06) : n22(lowerBound, upperBound),
    v31 {
    override fun D0(nullable: kotlin.Boolean): aw6 =
        pq2.c(b.G0(nullable), c.G0(nullable))

    override fun E0(kotlinTypeRefiner: cf3): aw6 = B0(kotlinTypeRefiner)

    override fun F0(newAttributes: qp6): aw6 =
        pq2.c(b.H0(newAttributes), c.H0(newAttributes))

    override fun G0(): s06 = b

    override fun H0(renderer: rc1, options: tc1): String {
        if (options.j()) {
            // When options.j() holds, prints both bounds as (b..c) instead of delegating to
            // renderer.H.
            return "(${renderer.b0(b)}..${renderer.b0(c)})"
        }
        return renderer.H(renderer.b0(b), renderer.b0(c), a51.d0(this))
    }


    override fun B0(kotlinTypeRefiner: cf3): n22 {
        // Each cast throws ClassCastException if the refiner returns a non-s06 type.
        val lowerBound = kotlinTypeRefiner.a(b) as s06
        val upperBound = kotlinTypeRefiner.a(c) as s06
        return p22(lowerBound, upperBound)
    }

    override fun a0(replacement: te3): aw6 {
        val otherType = replacement.C0()
        val createdType = when (otherType) {
            is n22 -> otherType
            is s06 -> pq2.c(otherType, otherType.G0(true))
            else -> throw NoWhenBranchMatchedException()
        }
        return c15.I(createdType, otherType)
    }

    override fun b0(): Boolean =
        b.z0().c() is yq6 && b.z0() == c.z0()

    override fun toString(): String = "($b..$c)"
}
