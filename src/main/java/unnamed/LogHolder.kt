/*
 * Exposes the Logger object as one static field for the data layer.
 */
package unnamed

/**
 * Where the data layer takes its logger from.
 */
object LogHolder {
    @JvmField
    val logger = Logger
}
