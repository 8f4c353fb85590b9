/*
 * Deserializes a collection through a mutable builder. e calls a for the builder and b for an
 * index offset, then feeds f every element index the decoder reports, shifted by that offset. It
 * closes the structure and returns h applied to the filled builder. deserialize only delegates to
 * e.
 */
package unnamed

import kotlinx.serialization.KSerializer
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder

public abstract class AbstractCollectionSerializer<Element : Any, Collection : Any, Builder : Any> : KSerializer<Collection> {

    public abstract fun a(): Builder

    public abstract fun b(builder: Builder): kotlin.Int

    public abstract fun d(collection: Collection): kotlin.Int

    public abstract fun h(builder: Builder): Collection

    public abstract fun c(collection: Collection): Iterator<Element>

    public abstract fun f(decoder: CompositeDecoder, index: kotlin.Int, builder: Builder, checkIndex: kotlin.Boolean)

    public abstract fun g(collection: Collection): Builder

    override fun deserialize(decoder: Decoder): Collection {
        return e(decoder)
    }

    public fun e(decoder: Decoder): Collection {
        val builder = a()
        // Decoded indices are shifted by b(builder), so decoder index 0 lands at that offset in
        // the builder and elements follow any it already holds.
        val startIndex = b(builder)
        // beginStructure and endStructure bracket every element read, as kotlinx.serialization
        // requires for composite values.
        val compositeDecoder = decoder.beginStructure(descriptor)
        compositeDecoder.decodeSequentially()
        while (true) {
            val index = compositeDecoder.decodeElementIndex(descriptor)
            // -1 means there are no more elements
            if (index == -1) break
            // The checkIndex argument is always true on this path.
            f(compositeDecoder, index + startIndex, builder, true)
        }
        compositeDecoder.endStructure(descriptor)
        // The builder is converted only after endStructure, so the decoder has consumed the whole
        // collection first.
        return h(builder)
    }

}
