/*
 * Applies default settings to the given options, then installs DefaultPresets. instance is a
 * shared copy.
 */
package unnamed

class ConfigureOptionsBlock : (ConfigOptions) -> Unit {
    override fun invoke(options: ConfigOptions) {
        options.applyDefaults()
        options.install(DefaultPresets)
    }

    companion object {
        val instance = ConfigureOptionsBlock()
    }
}
