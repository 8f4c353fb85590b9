/*
 * Declares a read-write finished flag for a splash screen.
 */
package unnamed

/**
 * What the splash screen exposes: whether it is done.
 */
interface SplashContract {
    var isFinished: Boolean
}
