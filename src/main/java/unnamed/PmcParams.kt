package unnamed

/** What a PMC connection is made with; AccessTokenParams carries an access token. */
abstract class PmcParams
