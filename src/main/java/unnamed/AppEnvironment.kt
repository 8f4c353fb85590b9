package unnamed

/**
 * What download jobs share: the issue storage, the HTTP client and the dispatchers.
 */
class AppEnvironment(
    val storage: FileCache,
    val httpClient: HttpClient,
    val dispatchers: AppDispatchers,
)
