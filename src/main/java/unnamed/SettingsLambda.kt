/*
 * A one-argument function whose behaviour kind selects. Kinds 0 and 2 apply type options to a
 * TypeBuilder, kinds 1 and 3 add a type to a SchemaBuilder, and any other kind tests that a list
 * is non-null and non-empty.
 */
package unnamed

class SettingsLambda(val kind: Int) : ArityLambda(1), Function1<Any?, Any?> {
    fun configure(builder: TypeBuilder) {
        when (kind) {
            // Kind 2 takes the else branch, so insetsPadding applies true, false, 109.
            0 -> TypeBuilder.applyTypeOptions(builder, false, true, 103)
            else -> TypeBuilder.applyTypeOptions(builder, true, false, 109)
        }
    }

    override fun invoke(arg: Any?): Any? {
        return when (kind) {
            0, 2 -> configure(arg as TypeBuilder)
            1, 3 -> {
                val builder = arg as SchemaBuilder
                when (kind) {
                    1 -> builder.addType(2, typeBase)
                    else -> builder.addType(7, insetsPadding)
                }
                Unit
            }
            else -> !(arg as List<*>?).isNullOrEmpty()
        }
    }

    companion object {
        @JvmField
        val typeAlt = SettingsLambda(1)
        @JvmField
        val typeBase = SettingsLambda(0)
        @JvmField
        val insetsMargin = SettingsLambda(3)
        @JvmField
        val insetsPadding = SettingsLambda(2)
        @JvmField
        val nonEmpty = SettingsLambda(4)
    }
}
