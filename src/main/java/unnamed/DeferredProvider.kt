package unnamed

import java.io.File
import javax.net.ssl.SSLPeerUnverifiedException

class DeferredProvider(private val kind: Int, private val provider: () -> Any) : () -> Any? {

    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val file = provider() as File
                // Throws IllegalStateException unless the extension is exactly preferences_pb.
                check(file.extension == "preferences_pb") {
                    "File extension for file: $file does not match required extension for Preferences file: preferences_pb"
                }
                return file
            }
            in 1..17 -> {
                // Kinds 1 through 17 all share the same cast.
                return provide()
            }
            18 -> {
                val value = provider() as Resolvable
                // Only one level of wrapping is removed.
                return if (value is WrappingResolvable) value.unwrap() else value
            }
            19 -> {
                return (provider() as Iterable<*>).snapshot()
            }
            else -> {
                // Only SSLPeerUnverifiedException becomes an empty list; other exceptions,
                // including a failed cast, propagate.
                return try {
                    provider() as List<*>
                } catch (e: SSLPeerUnverifiedException) {
                    emptyList<Any>()
                }
            }
        }
    }

    fun provide(): ProvidedInstance {
        return provider() as ProvidedInstance
    }
}
