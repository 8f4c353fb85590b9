package unnamed

object SpecialBuiltinMembers : BuiltinMethodsBase() {
    @JvmField
    val NO_FLAGS = 0

    // Returns the first overridden builtin of a function with a special builtin name, else null
    @JvmStatic
    fun getBuiltinOverride(functionDescriptor: FunctionDescriptor): FunctionDescriptor? {
        // Name check first: the override walk runs only for special names.
        if (!functionDescriptor.name.isSpecialBuiltinName()) return null
        // Nullable cast passes a null result through.
        return DescriptorUtils.firstOverridden(functionDescriptor, BuiltinOverrideResolver.resolve) as FunctionDescriptor?
    }

    @JvmStatic
    fun Name.isSpecialBuiltinName() : Boolean{
        return specialNames.contains(this)
    }
}
