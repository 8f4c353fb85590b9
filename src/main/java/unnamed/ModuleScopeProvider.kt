package unnamed

import java.util.Objects

class ModuleScopeProvider(
    @JvmField val classDescriptor: ClassDescriptorModel,
    storageManager: StorageProvider,
    @JvmField val scopeFactory: (TypeRefiner) -> ClassMemberScope
) {
    @JvmField
    val typeRefiner: TypeRefiner = DefaultTypeRefiner.instance

    /**
     * Built once on first access, always with the default refiner.
     */
    private val scopeForOwnerModule: ClassMemberScope by LazyValueHolder(storageManager as LockingStorageProvider) {
        scopeFactory(typeRefiner)
    }

    fun getScope(kotlinTypeRefiner: TypeRefiner): ClassMemberScope {
        // Throws with "moduleDescriptor" when no module is found. Otherwise the same scope is
        // returned whatever refiner is passed.
        Objects.requireNonNull(DescriptorLookup.moduleOf(classDescriptor), "moduleDescriptor")
        return scopeForOwnerModule
    }

    companion object
}
