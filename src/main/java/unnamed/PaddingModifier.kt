package unnamed

/**
 * ZERO passes 2 as the second argument; only SPACE passes a non-null third.
 */
public class PaddingModifier(val padding: qr4) : u61(
    fj6.b,
    if (padding == qr4.ZERO) 2 else 1,
    if (padding == qr4.SPACE) 2 else null
) {
    override fun equals(other: Any?): Boolean = other is PaddingModifier && padding == other.padding

    override fun hashCode(): Int = padding.hashCode()
}
