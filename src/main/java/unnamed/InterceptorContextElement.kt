package unnamed

class InterceptorContextElement(
    interceptor: HttpInterceptor
) : ContextElement {
    
    /**
     * The HttpInterceptor is exposed through the wider Interceptor type.
     */
    val interceptor: Interceptor = interceptor
    
    companion object {
        @JvmField
        val KEY = InterceptorKey()
    }
    
    override fun plus(context: ExecutionContext): ExecutionContext {
        return ContextMerger.merge(this, context)
    }
    
    override fun minusKey(key: ContextKey): ExecutionContext {
        return ElementDefaults.minusKey(this, key)
    }
    
    override fun fold(initial: Any?): Any? {
        return ContextFolder.instance.invoke(initial, this)
    }
    
    override fun get(key: ContextKey): ContextElement? {
        return ElementDefaults.get(this, key)
    }
    
    /**
     * All instances return the shared KEY, so get and minusKey by KEY address this element kind.
     */
    override fun getKey(): InterceptorKey = KEY
}
