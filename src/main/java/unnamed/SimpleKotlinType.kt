package unnamed

class SimpleKotlinType(

    override val constructor: TypeConstructor,

    override val memberScope: MemberScope,

    val kind: Kind,

    override val arguments: List<TypeProjection>,

    val nullable: Boolean,

    vararg val formatParams: String

) : SimpleTypeBase() {

    /**
     * Formatted once at construction, so a format/argument mismatch throws here.
     */
    val formattedName: String = String.format(kind.messageFormat, *formatParams)

    override fun refineToNonNull(kotlinTypeRefiner: TypeConverter): UnwrappedType = this

    override fun replaceAttributes(newAttributes: TypeAttributes): UnwrappedType = this

    override fun makeNullable(newNullable: Boolean): SimpleTypeBase {
        // Only nullability produces a new instance; the attribute and refinement calls return
        // this.
        return SimpleKotlinType(constructor, memberScope, kind, arguments, newNullable, *formatParams)
    }

    override fun withAttributes(newAttributes: TypeAttributes): SimpleTypeBase = this

    override fun refine(kotlinTypeRefiner: TypeConverter): SimpleType = this

    override val isMarkedNullable: Boolean
        get() = nullable

    /**
     * Always empty, because attribute replacement is ignored.
     */
    override val attributes: TypeAttributes
        get() = TypeAttributes.EMPTY
}
