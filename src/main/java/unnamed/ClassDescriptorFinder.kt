package unnamed

class ClassDescriptorFinder(
    kotlinClassFinder: mi5,
    public val deserializedDescriptorResolver: zd1,
) : hj0 {

    public val kotlinClassFinder: de3 = kotlinClassFinder

    override fun a(classId: sj0): gj0? {
        val resolver: zd1 = this.deserializedDescriptorResolver
        val module = ro7.u(resolver.c().c)
        // Returns null when no class for classId is found in the resolver's module.
        val kotlinClass = ro7.l(this.kotlinClassFinder, classId, module) ?: return null

        // The comparison result is not used.
        gh5.a((kotlinClass as li5).a) == classId

        return resolver.f(kotlinClass)
    }
}
