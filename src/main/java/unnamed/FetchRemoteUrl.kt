package unnamed

/**
 * Builds the suspending block that runs the query for [url] through the repository's client,
 * passing [params] as text when present.
 */
fun fetchRemoteUrl(repository: UrlRepository, url: String, params: SignupService?) = suspend {
    val service = repository.service
    val value = params?.toString()
    // A null params gives AbsentInput, which the query receives as different from a present text
    // value.
    val input = if (value == null) AbsentInput else PresentInput(value)
    service.client.query(RemoteUrlQuery(url, input)).execute().toResult()
}
