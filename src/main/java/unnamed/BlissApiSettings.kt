/*
 * Holds the content API's base url in one process-wide variable, read when the graph builds the
 * api.
 */
package unnamed

/**
 * Base url of the content REST API. The start command and the tests point it at the stand-in
 * server on 127.0.0.1 before the graph builds the api.
 */
object BlissApiSettings {
    @Volatile
    var baseUrl: String = "https://content.api.example/"
}
