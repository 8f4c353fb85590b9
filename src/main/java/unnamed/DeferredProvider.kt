/*
 * Calls the wrapped provider on every invoke and checks its result by kind. For kind 0 the result
 * must be a File with the preferences_pb extension, or check throws IllegalStateException. Any
 * other kind expects a list and turns an SSLPeerUnverifiedException into an empty list.
 */
package unnamed

import java.io.File
import javax.net.ssl.SSLPeerUnverifiedException

class DeferredProvider(private val kind: Int, private val provider: () -> Any) : () -> Any? {

    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val file = provider() as File
                check(file.extension == "preferences_pb") {
                    "File extension for file: $file does not match required extension for Preferences file: preferences_pb"
                }
                return file
            }
            else -> {
                return try {
                    provider() as List<*>
                } catch (e: SSLPeerUnverifiedException) {
                    emptyList<Any>()
                }
            }
        }
    }
}
