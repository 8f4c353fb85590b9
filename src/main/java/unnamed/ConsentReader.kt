package unnamed

/** The consent source as the main screen names it. */
typealias ConsentReader = ConsentProvider

/** The app's consent source, read by the main screen before asking for the push permission. */
typealias ConsentReaderImpl = ConsentManager
