// Stands in for the mediarithmics API: an okhttp MockWebServer that checks the HMAC-SHA256
// signature of each user_activities upload (X-Mics-Mac over the path, key id, timestamp and
// body, with the secret of the key id X-Mics-Key-Id) and keeps the activities of the signed
// ones; it counts the CMP hits too.
package stubs.mediarithmics

import android.util.Base64
import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

class MediarithmicsServer(private val keys: Map<String, String>) {
    private val server = MockWebServer()

    /** The bodies of the accepted uploads, by datamart. */
    val activities = CopyOnWriteArrayList<Pair<String, String>>()
    val cmpHits = AtomicInteger()

    fun start(): String {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = answer(request)
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        return server.url("/").toString()
    }

    fun shutdown() = server.shutdown()

    private fun answer(request: RecordedRequest): MockResponse {
        val path = request.requestUrl!!.encodedPath
        if (path == "/v1/cmp_hits") return MockResponse().also { cmpHits.incrementAndGet() }
        val datamart = Regex("/v1/datamarts/([^/]+)/user_activities").matchEntire(path)?.groupValues?.get(1)
        if (datamart == null || request.method != "POST") return MockResponse().setResponseCode(404)
        val body = request.body.readUtf8()
        val keyId = request.getHeader("X-Mics-Key-Id")
        val secret = keys[keyId] ?: return MockResponse().setResponseCode(401)
        val message = "$path\n$keyId\n${request.getHeader("X-Mics-Ts")}\n$body"
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(secret.toByteArray(), "HmacSHA256")) }
        val expected = Base64.encodeToString(mac.doFinal(message.toByteArray()), Base64.NO_WRAP)
        if (request.getHeader("X-Mics-Mac") != expected) return MockResponse().setResponseCode(401)
        activities += datamart to body
        return MockResponse().setResponseCode(200).setBody("{\"status\":\"ok\"}")
    }
}
