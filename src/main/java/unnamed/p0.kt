package unnamed

public abstract class p0<Element : Any, Collection : Any, Builder : Any> : gb3<Collection> {

    public abstract fun a(): Builder

    public abstract fun b(builder: Builder): kotlin.Int

    public abstract fun d(collection: Collection): kotlin.Int

    public abstract fun h(builder: Builder): Collection

    public abstract fun c(collection: Collection): Iterator<Element>

    public abstract fun f(decoder: oq0, index: kotlin.Int, builder: Builder, checkIndex: kotlin.Boolean)

    public abstract fun g(collection: Collection): Builder

    override fun deserialize(decoder: h71): Collection {
        return e(decoder)
    }

    public fun e(decoder: h71): Collection {
        val builder = a()
        // Decoded indices are shifted by b(builder), so decoder index 0 lands at that offset in
        // the builder and elements follow any it already holds.
        val startIndex = b(builder)
        val compositeDecoder = decoder.c(descriptor)
        compositeDecoder.j()
        while (true) {
            val index = compositeDecoder.l(descriptor)
            // -1 means there are no more elements
            if (index == -1) break
            // The checkIndex argument is always true on this path.
            f(compositeDecoder, index + startIndex, builder, true)
        }
        compositeDecoder.a(descriptor)
        return h(builder)
    }

}
