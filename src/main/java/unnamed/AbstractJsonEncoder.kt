/*
 * Builds a tree of p33 elements instead of text. Values are stored through putElement under String
 * tags, and a value encoded with no current tag goes to nodeConsumer instead. Structures begun in
 * c or m get a fresh t43 or g53, whose results come back through a consumer. For a polymorphic
 * value, u parks the serial name in pendingName so the next c can write it.
 */
package unnamed

import kotlinx.serialization.json.internal.JsonEncodingException

abstract class AbstractJsonEncoder(
    override val json: t23,
    private val nodeConsumer: (p33) -> Unit,
) : mc4(), y33 {

    /**
     * Set by u just before a polymorphic serialize; the next c writes it into the encoder it
     * creates and then clears it.
     */
    private var pendingName: String? = null
    internal val configuration = json.a

    abstract fun currentElement(): p33
    abstract fun putElement(tag: String, value: p33)

    override fun b(): dw5 {
        return json.b
    }

    /**
     * With no tag, e43 is the whole output and goes to nodeConsumer; otherwise it is stored under
     * the tag.
     */
    override fun d() {
        val tag = en0.Q(a) as String?

        if (tag == null) {
            nodeConsumer(e43)
            return
        }

        putElement(tag, e43)
    }

    override fun e(descriptor: zu5): Boolean {
        // Ignores the descriptor; configuration.a alone decides the answer.
        return configuration.a
    }

    override fun m(descriptor: zu5): do1 {
        if (en0.Q(a) != null) {
            return I(K(), descriptor)
        }

        return t43(json, nodeConsumer, 0).m(descriptor)
    }

    override fun I(tag: Any, inlineDescriptor: zu5): do1 {
        val tag = tag as String
        if (x86.a(inlineDescriptor)) {
            return h1(
                this,
                tag,
            )
        }

        if (inlineDescriptor.isInline && inlineDescriptor == r33.a) {
            return h1(
                this,
                tag,
                inlineDescriptor,
            )
        }

        L(tag)
        return this
    }

    override fun r(element: p33) {
        u(
            serializer = w33.a,
            value = element,
        )
    }

    override fun u(
        serializer: qv5,
        value: Any?,
    ) {
        // At top level, a value whose resolved kind is l05 or hv5.a is handed whole to a separate
        // mode-0 t43 writing to nodeConsumer.
        if (en0.Q(a) == null) {
            val descriptor = hw3.e(serializer.descriptor, json.b)
            if (descriptor.b() is l05 || descriptor.b() == hv5.a) {
                t43(
                    json,
                    nodeConsumer,
                    0,
                ).u(serializer, value)
                return
            }
        }

        if (serializer !is a2 || json.a.i) {
            serializer.serialize(encoder = this, value = value)
            return
        }

        val serialName = ub5.f(serializer.descriptor, json)

        // ro7.n receives the value itself, and the cast means a null value throws here.
        val s2 = ro7.n(serializer, this, value as Any)

        ub5.b(
            serializer,
            s2,
            serialName,
        )

        ub5.e(s2.descriptor.b())

        // Set before serialize so that the c call it leads to can record the name as the
        // structure's first entry.
        pendingName = serialName
        s2.serialize(
            encoder = this,
            value = value,
        )
    }

    override fun c(descriptor: zu5): qq0 {
        // At top level, nested results go to nodeConsumer; inside a structure they return through
        // a zg3 built on this encoder.
        val consumer = if (en0.Q(a) == null) nodeConsumer else zg3(24, this)
        val kind = descriptor.b()

        val encoder: t43 = when {
            kind == ba6.b -> t43(
                json,
                consumer,
                2,
            )
            kind is gy4 -> t43(
                json,
                consumer,
                2,
            )
            // Example: when element 0 resolves to kind l05, the result is a mode-1 g53 with i set.
            // Any other entry kind throws p65.b unless json.a.d is true, and then falls back to a
            // mode-2 t43.
            kind == ba6.c -> {
                val entryDescriptor = hw3.e(descriptor.i(0), json.b)
                val entryKind = entryDescriptor.b()

                if (entryKind is l05 || entryKind == hv5.a) {
                    g53(
                        json,
                        consumer,
                        1,
                    ).apply {
                        i = true
                    }
                } else {
                    if (!json.a.d) {
                        throw p65.b(entryDescriptor)
                    }

                    t43(
                        json,
                        consumer,
                        2,
                    )

                }
            }
            else -> t43(
                json,
                consumer,
                1,
            )
        }

        val name = pendingName
        if (name != null) {
            encoder.putElement(name, r33.c(descriptor.c()))

            pendingName = null
        }
        return encoder
    }

    override fun H(tag: Any, value: Float) {
        val tag = tag as String
        // The value is stored before the check, so with configuration.k off, a NaN or infinite
        // value is already in the tree when the exception, which quotes currentElement(), is
        // thrown.
        putElement(tag, r33.b(value))
        if (!configuration.k && (value.isInfinite() || value.isNaN())) {
            throw JsonEncodingException(
                p65.V(
                    value,
                    tag,
                    currentElement().toString(),
                )
            )
        }
    }

    override fun G(tag: Any, value: Double) {
        val tag = tag as String
        // Same order and check as the Float overload.
        putElement(tag, r33.b(value))
        if (!configuration.k && (value.isInfinite() || value.isNaN())) {
            throw JsonEncodingException(
                p65.V(
                    value,
                    tag,
                    currentElement().toString(),
                )
            )
        }
    }

    override fun B() {}
}
