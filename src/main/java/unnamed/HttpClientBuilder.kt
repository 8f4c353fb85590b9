package unnamed

import java.net.Proxy
import java.net.ProxySelector
import java.util.concurrent.TimeUnit
import javax.net.SocketFactory
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager

class HttpClientBuilder {
    internal var dispatcher: Dispatcher = Dispatcher()
    /**
     * The pool arguments are passed as they stand.
     */
    internal var connectionPool: ConnectionPool = ConnectionPool(12, 0)
    internal val interceptors: MutableList<Interceptor> = mutableListOf()
    internal val networkInterceptors: MutableList<Interceptor> = mutableListOf()
    internal var eventListenerFactory: EventListener.Factory = EventListener.NONE.asFactory()
    /**
     * Timeouts are Int values. The setters only store what checkDuration returns for a Long and a
     * TimeUnit.
     */
    internal var connectTimeout = 10_000
    internal var readTimeout = 10_000
    internal var writeTimeout = 10_000
    internal var pingInterval = 0
    internal var minWebSocketMessageToCompress = 1024L
    internal var retryOnConnectionFailure = true
    internal var authenticator: Authenticator = Authenticator.NONE
    internal var followRedirects = true
    internal var followSslRedirects = true
    internal var routeDatabase: RouteDatabase? = null
    internal var cookieJar: CookieJar = CookieJar.NO_COOKIES
    internal var cache: Cache? = null
    internal var dns: Dns = Dns.SYSTEM
    internal var proxy: Proxy? = null
    internal var proxySelector: ProxySelector? = null
    internal var proxyAuthenticator: Authenticator = Authenticator.NONE
    internal var socketFactory: SocketFactory = SocketFactory.getDefault()
    internal var sslSocketFactory: SSLSocketFactory? = null
    internal var x509TrustManager: X509TrustManager? = null
    internal var connectionSpecs: List<ConnectionSpec> = HttpClient.DEFAULT_CONNECTION_SPECS
    internal var protocols: List<Protocol> = HttpClient.DEFAULT_PROTOCOLS
    internal var hostnameVerifier: HostnameVerifier = OkHostnameVerifier
    internal var certificatePinner: CertificatePinner = CertificatePinner.DEFAULT
    internal var certificateChainCleaner: CertificateChainCleaner? = null
    internal var callTimeout = 0

    /**
     * Interceptors are kept in the order they are added, and repeated adds of the same one are all
     * kept.
     */
    fun addInterceptor(interceptor: Interceptor) {
        interceptors += interceptor
    }

    /**
     * Kept in a separate list from addInterceptor, in insertion order.
     */
    fun addNetworkInterceptor(interceptor: Interceptor) {
        networkInterceptors += interceptor
    }

    /**
     * The value and unit are validated and converted by checkDuration before they are stored.
     */
    fun setConnectTimeout(timeout: Long, unit: TimeUnit) {
        connectTimeout = checkDuration(unit, timeout)
    }

    fun setReadTimeout(timeout: Long, unit: TimeUnit) {
        readTimeout = checkDuration(unit, timeout)
    }
}
