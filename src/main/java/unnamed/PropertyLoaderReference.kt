package unnamed

/**
 * The arity 2 given to the base matches invoke's two parameters. signature is the JVM descriptor
 * of loadProperty.
 */
object PropertyLoaderReference : FunctionReferenceBase(2), (MemberDeserializer, PropertyProto) -> Any? {
    override val name: String
        get() = "loadProperty"
    override val owner: DeclarationContainer
        get() = ClassReflector.factory.kotlinClassOf(MemberDeserializer::class.java)
    override val signature: String
        get() = "loadProperty(Lorg/jetbrains/kotlin/metadata/ProtoBuf\$Property;)Lorg/jetbrains/kotlin/descriptors/PropertyDescriptor;"

    override fun invoke(p0: MemberDeserializer, p1: PropertyProto): Any? {
        return p0.loadProperty(p1)
    }
}
