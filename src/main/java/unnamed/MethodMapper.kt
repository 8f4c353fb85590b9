package unnamed

import java.util.HashMap

class MethodMapper(
    private val owner: OwnerClass,
    private val cache: HashMap<Any, Any>,
    localCache: HashMap<Any, Any>
) {

    fun createMethod(name: Name, desc: String): MethodHandle {
        return MethodHandle(this, SignatureFactory.methodSignature(name.asString(), desc))
    }
}
