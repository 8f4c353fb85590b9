// Stands in for the contact API the contact form talks to: an okhttp MockWebServer that serves
// the app's form definition (GET api/contact, by X-Application-Id) from its own data, and checks
// and keeps the messages posted to api/contact/create; a message with an empty field is refused.
package stubs.contact

import com.google.gson.Gson
import java.net.InetAddress
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

class ContactServer(private val appId: String) {
    /** A message received: its subject, author, content and the app's information header. */
    data class Message(val subject: String, val email: String, val message: String, val informations: String?)

    private val server = MockWebServer()
    private val gson = Gson()
    val messages = CopyOnWriteArrayList<Message>()

    /** Starts on 127.0.0.1 (a free port) and returns the base url to give the app. */
    fun start(): String {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = answer(request)
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        return server.url("/").toString()
    }

    fun shutdown() = server.shutdown()

    private fun answer(request: RecordedRequest): MockResponse {
        if (request.getHeader("X-Application-Id") != appId) return json(404, mapOf("error" to "unknown application"))
        return when (request.method to request.requestUrl?.encodedPath) {
            "GET" to "/api/contact" -> json(200, mapOf(
                "appId" to appId,
                "app" to "Avengers",
                "label" to "Contact us",
                "theme" to mapOf("color" to "#1565C0"),
                "messages" to listOf("A question about my subscription", "A problem while reading", "Something else"),
            ))
            "POST" to "/api/contact/create" -> create(request)
            else -> json(404, mapOf("error" to "not found"))
        }
    }

    private fun create(request: RecordedRequest): MockResponse {
        val fields = request.body.readUtf8().split('&').filter { it.isNotEmpty() }.associate { pair ->
            val (key, value) = (pair.split('=', limit = 2) + "").take(2).map { URLDecoder.decode(it, "UTF-8") }
            key to value
        }
        val required = listOf("FormModel[subject]", "FormModel[email]", "FormModel[message]")
        required.firstOrNull { fields[it].isNullOrBlank() }?.let {
            return json(400, mapOf("error" to "$it is required"))
        }
        messages += Message(fields.getValue(required[0]), fields.getValue(required[1]), fields.getValue(required[2]),
            request.getHeader("X-PrismaSupport-Infos"))
        return json(200, mapOf("id" to messages.size))
    }

    private fun json(code: Int, body: Any) = MockResponse().setResponseCode(code)
        .setHeader("Content-Type", "application/json").setBody(gson.toJson(body))
}
