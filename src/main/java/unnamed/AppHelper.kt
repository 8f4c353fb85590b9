package unnamed

/** App-wide helper injected into the main screen, which uses none of its members. */
class AppHelper
