/*
 * Turns compiled inset settings into Insetter configurations. TypeBuilder pairs one inset type
 * with an Insetter builder, applyTypeOptions rebuilds a padding call from a default-parameter
 * mask, and View.bind builds a schema from a setting and applies it to the view.
 */
package unnamed

import android.view.View
import dev.chrisbanes.insetter.Insetter
import dev.chrisbanes.insetter.Side

/** One inset type (a WindowInsetsCompat.Type mask) of an Insetter configuration. */
class TypeBuilder(val type: Int, schema: Insetter.Builder?) {
    /**
     * A builder is created when none is passed, so schema is never null.
     */
    val schema: Insetter.Builder = schema ?: Insetter.builder()

    companion object {
        private val SIDES = intArrayOf(Side.LEFT, Side.TOP, Side.RIGHT, Side.BOTTOM, Side.LEFT or Side.RIGHT, Side.TOP or Side.BOTTOM)

        /**
         * Insetter's padding(left, top, right, bottom, horizontal, vertical) as compiled with
         * defaults: each bit set in [defaults] leaves that side out, the unset ones take [first] then
         * [second] in order.
         */
        fun applyTypeOptions(builder: TypeBuilder, first: Boolean, second: Boolean, defaults: Int) {
            // Indices whose bit in defaults is 0 were passed explicitly. For example, defaults
            // 0b110101 leaves indices 1 and 3, TOP and BOTTOM, so first sets TOP and second sets
            // BOTTOM. zip stops at the shorter list, so only the first two explicit sides can be
            // set.
            val given = SIDES.indices.filter { defaults and (1 shl it) == 0 }
            var sides = Side.NONE
            given.zip(listOf(first, second)).forEach { (index, on) -> if (on) sides = sides or SIDES[index] }
            // sides stays Side.NONE when neither flag is true.
            builder.schema.padding(builder.type, sides)
        }
    }
}

/**
 * Applies an inset setting to this view: a schema setting (kinds 1, 3) as it is, a type setting
 * (kinds 0, 2) to the navigation bars, as kind 1 does.
 */
fun View.bind(settings: SettingsLambda) {
    val schema = SchemaBuilder()
    if (settings.kind == 0 || settings.kind == 2) schema.addType(NAVIGATION_BARS, settings) else settings.invoke(schema)
    // Nothing is applied when the settings leave the builder without a schema.
    schema.schema?.applyToView(this)
}

private const val NAVIGATION_BARS = 2
