// Part of the content API stand-in (ContentServer): the articles of its issues, from the issues'
// tables of contents (client/article, article/inf, article/getArticles).
package stubs.bliss

import com.telsanex.bliss.network.model.APINews
import com.telsanex.bliss.network.model.APINewsInfo
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import okhttp3.mockwebserver.MockResponse
import okio.Buffer

internal class ArticleDesk(private val catalog: ContentCatalog) {
    private fun entry(issue: StubIssue, articleId: String) = catalog.toc(issue).firstOrNull { it.articleId == articleId }

    /** The article's page; the caller has checked the ticket. */
    fun article(issue: StubIssue, articleId: String): MockResponse {
        val entry = entry(issue, articleId) ?: return MockResponse().setResponseCode(404)
        return MockResponse().setHeader("Content-Type", "text/html")
            .setBody("<html><body><h1>${entry.title}</h1><p>${issue.title.name} n°${issue.number}, page ${entry.page}.</p></body></html>")
    }

    /** The issue's archive for offline reading: its articles' pages, as article/<id>.html. */
    fun archive(issue: StubIssue): MockResponse {
        val zip = Buffer()
        ZipOutputStream(zip.outputStream()).use { out ->
            catalog.toc(issue).mapNotNull { it.articleId }.forEach { id ->
                out.putNextEntry(ZipEntry("article/$id.html"))
                out.write(article(issue, id).getBody()!!.readByteArray())
            }
        }
        return MockResponse().setHeader("Content-Type", "application/zip").setBody(zip)
    }

    fun info(issueHash: String, articleId: String): APINewsInfo? =
        catalog.issue(issueHash)?.let { entry(it, articleId) }?.let { APINewsInfo(articleId, it.title, it.page) }

    /** The articles named in [ids] (comma-separated), with their issues. */
    fun articles(ids: String?): List<APINews> = ids.orEmpty().split(',').mapNotNull { id ->
        catalog.issues.firstNotNullOfOrNull { issue ->
            entry(issue, id)?.let { APINews(id, it.title, catalog.parution(issue, ContentCatalog.PAGES), APINewsInfo(id, it.title, it.page)) }
        }
    }
}
