package unnamed

class DescriptorIdentitySelector(arity: Int) : LambdaBase(arity),
        Function1<SelectableDescriptor, SelectableDescriptor> {
    companion object {
        /**
         * Shared instance with arity 1, matching invoke's single parameter.
         */
        @JvmField
        val INSTANCE: DescriptorIdentitySelector = DescriptorIdentitySelector(1)
    }

    /**
     * Returns its argument unchanged.
     */
    override fun invoke(selectableDescriptor: SelectableDescriptor): SelectableDescriptor = selectableDescriptor
}
