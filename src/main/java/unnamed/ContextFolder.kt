package unnamed

object ContextFolder : gf3<Any>(2), Function2<ts1, qs1, Any> {
    override fun invoke(acc: ts1, element: qs1): Any {
        val removed = acc.b(element.key)
        // If b returns anything but rn1.b, the element is joined with it in rn0.
        return if (removed !== rn1.b) rn0(element, removed) else element
    }
}
