package unnamed

class GeneratorSequenceIterator(private val generator: hd2) : Iterator<Any> {

    private var value: Any? = null

    private var state = -2 // -2 for initial unknown, -1 for next unknown, 0 for done, 1 for continue

    @Suppress("UNCHECKED_CAST")
    private fun computeNext() {
        // The first value comes from c. Each later value is b applied to the previous one.
        value = if (state == -2) (generator.c as () -> Any?).invoke() else generator.b.invoke(value!!)

        // A null value ends the sequence and is never returned.
        state = if (value == null) 0 else 1
    }

    override fun next(): Any {
        if (state < 0)
            computeNext()

        if (state == 0) throw NoSuchElementException()
        val result = value as Any
        state = -1
        return result
    }

    override fun hasNext(): Boolean {
        if (state < 0)
            computeNext()

        return state == 1
    }

}
