/*
 * Exposes one shared TypeSystemAdapter instance through the interface's companion object.
 */
package unnamed

interface DnsConfig {
    companion object {
        @JvmField
        val dnsInstance: TypeSystemAdapter = TypeSystemAdapter()
    }
}
