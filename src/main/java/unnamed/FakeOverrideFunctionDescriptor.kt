package unnamed

class FakeOverrideFunctionDescriptor(
        owner: DeclarationDescriptor,
        original: DescriptorBase?,
        annotations: Annotations,
        name: Name,
        kind: Kind,
        source: SourceElement
) : DescriptorBase(owner, original, annotations, name, kind, source) {

    /**
     * Holds no user data; every key yields null.
     */
    override fun <V> getUserData(key: UserDataKey<V>): V? = null

    /**
     * Overridden descriptors passed here are discarded.
     */
    override fun setOverriddenDescriptors(overriddenDescriptors: MutableCollection<out CallableMemberDescriptor>) {
    }

    override fun newCopyBuilder(): CopyBuilder<FunctionDescriptor> {
        return FakeOverrideCopyBuilder(this)
    }

    override fun isSuspend(): Boolean {
        return false
    }

    /**
     * No copy variant creates a new descriptor: each returns this same instance, ignoring the new
     * owner, modality, visibility, kind, name and annotations.
     */
    override fun copyWith(newOwner: DeclarationDescriptor, modality: Modality, visibility: Visibility): CallableMemberDescriptor {
        copyFakeOverride(newOwner, modality, visibility)
        return this
    }

    override fun copyFakeOverride(newOwner: DeclarationDescriptor, modality: Modality, visibility: Visibility): DescriptorBase {
        return this
    }

    override fun copy(
            kind: Kind,
            newOwner: DeclarationDescriptor,
            original: FunctionDescriptor?,
            source: SourceElement,
            annotations: Annotations,
            name: Name?
    ): FunctionDescriptorImpl {
        return this
    }

}
