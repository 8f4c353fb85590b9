// Stands in for the content REST API (the server BlissApi talks to): an okhttp MockWebServer
// whose dispatcher answers the catalog, ticket, page, table-of-contents, rights, device and
// tracking calls from its own small data set (ContentCatalog), with placeholder PNG art; the
// accounts' devices are kept by DeviceRegistry.
// It grants no rights by itself: rights/getAllRights and the reading tickets answer as if nothing
// was bought until a test records a purchase with recordPurchase or recordSubscription, or sends
// the receipt of a store purchase it made with storePurchase.
package stubs.bliss

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.telsanex.bliss.data.parsing.LocalDateParser
import com.telsanex.bliss.network.model.APIDevices
import com.telsanex.bliss.network.model.APILastIssue
import com.telsanex.bliss.network.model.APIMonoBrandCatalog
import com.telsanex.bliss.network.model.APINews
import com.telsanex.bliss.network.model.APINewsInfo
import com.telsanex.bliss.network.model.APIPageContent
import com.telsanex.bliss.network.model.APIParutionCatalogElisa
import com.telsanex.bliss.network.model.APIParutionElisa
import com.telsanex.bliss.network.model.APIParutionElisaTOC
import com.telsanex.bliss.network.model.APIProduct
import com.telsanex.bliss.network.model.APIRightParution
import com.telsanex.bliss.network.model.APIRights
import com.telsanex.bliss.network.model.APITitleParution
import com.telsanex.bliss.network.model.APIToken
import com.telsanex.bliss.network.model.ApiStoreInfo
import com.telsanex.bliss.network.model.body.APIParutions
import java.lang.reflect.Type
import java.net.InetAddress
import java.time.LocalDate
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

class ContentServer {
    private val server = MockWebServer()
    private val moshi = Moshi.Builder().add(LocalDate::class.java, LocalDateParser()).build()
    private val catalog = ContentCatalog { path -> server.url("/$path").toString() }
    private val purchases = ConcurrentHashMap.newKeySet<String>()
    private val subscriptions = ConcurrentHashMap.newKeySet<String>()
    private val tickets = ConcurrentHashMap<String, Ticket>()
    private val ticketCount = AtomicInteger()
    val readingStats = ReadingStats(moshi)
    private val devices = DeviceRegistry()
    private val rightsDesk = RightsDesk(catalog)
    private val articles = ArticleDesk(catalog)

    /** The Play Store's receipt of a purchase of [productId] that the test makes (see RightsDesk). */
    fun storePurchase(productId: String) = rightsDesk.storePurchase(productId)

    /** A reading ticket: a preview one opens only the first pages. */
    private class Ticket(val issue: StubIssue, val preview: Boolean)

    /** Starts on 127.0.0.1 (a free port) and returns the base url to give the app. */
    fun start(): String {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = answer(request)
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        return baseUrl
    }

    val baseUrl: String get() = server.url("/").toString()

    fun shutdown() = server.shutdown()

    /** Records that the user bought one issue. */
    fun recordPurchase(issueHash: String) {
        requireNotNull(catalog.issue(issueHash)) { "unknown issue $issueHash" }
        purchases += issueHash
    }

    /** Records that the user subscribed to a title: every issue of it becomes readable. */
    fun recordSubscription(titleId: String) {
        require(catalog.titles.any { it.id == titleId }) { "unknown title $titleId" }
        subscriptions += titleId
    }

    private fun rights(): List<APIRightParution> =
        purchases.map { APIRightParution(it, "purchase", catalog.issue(it)!!.productId) } +
            subscriptions.flatMap { titleId ->
                catalog.issuesOf(titleId).map {
                    APIRightParution(it.hash, "subscription", catalog.subscriptionProduct(titleId))
                }
            }

    private fun canRead(issue: StubIssue) =
        issue.hash in purchases || issue.title.id in subscriptions

    private fun answer(request: RecordedRequest): MockResponse {
        val path = request.requestUrl?.pathSegments ?: return notFound()
        val post = request.method == "POST"
        return when {
            path.matches("catalogApps/home") -> json(ApiStoreInfo::class.java, ApiStoreInfo(catalog.brands()))
            path.matches("catalogApps/titres") ->
                json(APIMonoBrandCatalog::class.java, APIMonoBrandCatalog(catalog.monoBrandTitles()))
            path.matches("v2/catalog/*/parutions") -> titleParutions(path[2])
            post && path.matches("v2/parution/getParutions") -> lastIssues(request.body.readUtf8())
            path.matches("v2/catalogApps/parution/*") ->
                catalog.issue(path[3])?.let { json(APIParutionCatalogElisa::class.java, catalog.catalogParution(it)) }
                    ?: notFound()
            path.matches("apps/productId") -> json(listType(APIProduct::class.java), catalog.products())
            post && path.matches("apps/getDeviceList") ->
                devices.list(request.body.readUtf8())?.let { json(APIDevices::class.java, it) } ?: forbidden()
            post && path.matches("rights/getAllRights") -> {
                val body = request.body.readUtf8()
                val refused = devices.rightError(devices.login(body))
                val answer = if (refused == null) rightsDesk.answer(rights(), body) else APIRights(null, false, emptyList(), null, refused)
                purchases += answer.parutions.orEmpty().map(APIRightParution::hash) // a receipt's issues read as bought
                json(APIRights::class.java, answer)
            }
            path.matches("client/ticket/byHash/*") -> ticket(path[3], full = post)
            path.matches("client/parution/*") -> parution(path[2])
            path.matches("client/page/*/*") -> page(path[2], path[3].toIntOrNull())
            path.matches("client/toc/*") -> toc(path[2])
            path.matches("client/article/*/*") -> article(path[2], path[3])
            path.matches("article/inf/*/*") -> articles.info(path[2], path[3])?.let { json(APINewsInfo::class.java, it) } ?: notFound()
            path.matches("article/getArticles") -> json(listType(APINews::class.java), articles.articles(request.requestUrl?.queryParameter("uuid")))
            post && (path.matches("parution/inc") || path.matches("article/inc")) -> readingStats.record(path[0], request.body.readUtf8())
            path.matches("images/*/*") -> image(path[1])
            path.matches("assets/*") -> catalog.issue(path[1].removeSuffix(".zip"))?.takeIf(::canRead)?.let(articles::archive) ?: forbidden()
            else -> notFound()
        }
    }

    /** True when the path has the pattern's segments, "*" matching any one. */
    private fun List<String>.matches(pattern: String): Boolean {
        val parts = pattern.split('/')
        return size == parts.size && parts.indices.all { parts[it] == "*" || parts[it] == this[it] }
    }

    private fun titleParutions(titleId: String): MockResponse {
        if (catalog.titles.none { it.id == titleId }) return notFound()
        return json(listType(APITitleParution::class.java), catalog.issuesOf(titleId).map(catalog::titleParution))
    }

    private fun lastIssues(body: String): MockResponse {
        val wanted = moshi.adapter(APIParutions::class.java).fromJson(body)?.parutions.orEmpty()
        return json(listType(APILastIssue::class.java), wanted.mapNotNull(catalog::issue).map(catalog::lastIssue))
    }

    /** GET gives a preview ticket for any issue; POST a full one, only for a readable issue. */
    private fun ticket(hash: String, full: Boolean): MockResponse {
        val issue = catalog.issue(hash) ?: return notFound()
        if (full && !canRead(issue)) return forbidden()
        val token = "ticket-${ticketCount.incrementAndGet()}"
        tickets[token] = Ticket(issue, preview = !full)
        return json(APIToken::class.java, APIToken(token))
    }

    private fun parution(token: String): MockResponse {
        val ticket = tickets[token] ?: return forbidden()
        val pages = if (ticket.preview) PREVIEW_PAGES else ContentCatalog.PAGES
        return json(APIParutionElisa::class.java, catalog.parution(ticket.issue, pages))
    }

    private fun toc(hash: String): MockResponse {
        val issue = catalog.issue(hash) ?: return notFound()
        return json(APIParutionElisaTOC::class.java, APIParutionElisaTOC(issue.hash, catalog.toc(issue)))
    }

    /** Articles open with a full ticket only. */
    private fun article(token: String, articleId: String): MockResponse {
        val ticket = tickets[token]?.takeIf { !it.preview } ?: return forbidden()
        return articles.article(ticket.issue, articleId)
    }

    private fun page(token: String, page: Int?): MockResponse {
        val ticket = tickets[token] ?: return forbidden()
        if (page == null || page < 1 || page > ContentCatalog.PAGES) return notFound()
        if (ticket.preview && page > PREVIEW_PAGES) return forbidden()
        return json(APIPageContent::class.java, APIPageContent(catalog.pageUrl(ticket.issue, page)))
    }

    private fun image(owner: String): MockResponse {
        val color = catalog.issue(owner)?.title?.color ?: 0x9E9E9E
        val png = placeholderPng(60, 80, color)
        return MockResponse().setHeader("Content-Type", "image/png").setBody(Buffer().write(png))
    }

    private fun listType(element: Type): Type =
        Types.newParameterizedType(List::class.java, element)

    private fun json(type: Type, value: Any?): MockResponse = MockResponse()
        .setHeader("Content-Type", "application/json")
        .setBody(moshi.adapter<Any?>(type).toJson(value))

    private fun notFound() = MockResponse().setResponseCode(404)

    private fun forbidden() = MockResponse().setResponseCode(403)

    private companion object {
        const val PREVIEW_PAGES = 2
    }
}
