package unnamed

object MediaTypeFilter : Function1<ContentItem, Boolean> {

    /**
     * True only for function descriptors whose signature is in the built-in name set.
     */
    override fun invoke(item: ContentItem): Boolean =
        item is FunctionDescriptor && signatureOf(item) in BuiltinMethodsBase.names
}
