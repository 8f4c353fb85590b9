/*
 * Orders the splash screen's three steps from idle to ready.
 */
package unnamed

/**
 * Steps of the splash screen: nothing started, adverts loading, ready to leave.
 */
enum class SplashState {
    IDLE,
    LOADING,
    READY
}
