// Part of the stand-in for the content REST API: its own small data set (three titles of two
// brands, three issues each, six placeholder pages an issue), built as the app's API models.
package stubs.bliss

import com.telsanex.bliss.network.model.APIAssets
import com.telsanex.bliss.network.model.APIBrand
import com.telsanex.bliss.network.model.APIItem
import com.telsanex.bliss.network.model.APILastIssue
import com.telsanex.bliss.network.model.APIMetadata
import com.telsanex.bliss.network.model.APIMonoBrandTitle
import com.telsanex.bliss.network.model.APIPageContent
import com.telsanex.bliss.network.model.APIPageInfo
import com.telsanex.bliss.network.model.APIParutionCatalogElisa
import com.telsanex.bliss.network.model.APIParutionElisa
import com.telsanex.bliss.network.model.APIProduct
import com.telsanex.bliss.network.model.APISibling
import com.telsanex.bliss.network.model.APITitleParution
import java.time.LocalDate

internal class StubTitle(
    val id: String,
    val name: String,
    val brandId: String,
    val position: Int,
    val color: Int
)

internal class StubIssue(val title: StubTitle, val number: Int) {
    val hash = "${title.id}-$number"
    val date: LocalDate = LocalDate.of(2023, 11, 1).plusMonths(number.toLong())
    val productId = "issue_$hash"
    val lastUpload = "${date}T08:00:00Z"
}

/** Builds the API answers; [url] turns a server path into an absolute url. */
internal class ContentCatalog(private val url: (String) -> String) {
    val titles = listOf(
        StubTitle("101", "Wild Planet", "outdoor-press", 0, 0x2E7D32),
        StubTitle("102", "Far Roads", "outdoor-press", 1, 0x1565C0),
        StubTitle("103", "Past Lives", "archive-house", 0, 0x8D6E63),
    )
    val issues = titles.flatMap { title -> (1..3).map { StubIssue(title, it) } }
    private val metadata = APIMetadata(urlACPM = null, gratuit = null, isFree = false)

    fun issue(hash: String) = issues.firstOrNull { it.hash == hash }

    fun issuesOf(titleId: String) = issues.filter { it.title.id == titleId }

    fun subscriptionProduct(titleId: String) = "subscription_$titleId"

    fun coverUrl(issue: StubIssue) = url("images/${issue.hash}/cover.png")

    fun pageUrl(issue: StubIssue, page: Int) = url("images/${issue.hash}/$page.png")

    fun brands() = titles.groupBy { it.brandId }.entries.mapIndexed { position, (brandId, brandTitles) ->
        APIBrand(
            id = brandId,
            name = brandId.split('-').joinToString(" ") { it.replaceFirstChar(Char::uppercase) },
            description = "Magazines of $brandId",
            logo = url("images/$brandId/logo.png"),
            parutionsIds = brandTitles.map { APIItem(issuesOf(it.id).last().hash) },
            titres = brandTitles.map { it.id },
            position = position
        )
    }

    fun monoBrandTitles() = titles.map {
        APIMonoBrandTitle(it.id, it.name, it.position, tags = emptyList(), excluded = null)
    }

    fun products() = issues.map { APIProduct(it.productId, "issue") } +
        titles.map { APIProduct(subscriptionProduct(it.id), "subscription") }

    fun titleParution(issue: StubIssue) = APITitleParution(
        hash = issue.hash,
        cover = coverUrl(issue),
        numParution = issue.number,
        numParutionInt = issue.number,
        dateParution = issue.date,
        availableForSale = true,
        nbPages = PAGES,
        ratio = RATIO,
        lastUpload = issue.lastUpload,
        theme = null,
        brand = issue.title.brandId,
        metadata = metadata,
        storeProductId = issue.productId,
        periodicity = "monthly",
        siblings = siblingsOf(issue)
    )

    /** The title's other issues, newest first. */
    private fun siblingsOf(issue: StubIssue) = issuesOf(issue.title.id).filter { it != issue }.reversed()
        .map { APISibling(it.hash, it.title.name, it.title.id, it.date, false) }

    fun lastIssue(issue: StubIssue) = APILastIssue(
        id = issue.hash,
        cover = coverUrl(issue),
        title = issue.title.name,
        titleUUID = issue.title.id,
        numParution = issue.number,
        dateIssue = issue.date,
        nbPages = PAGES,
        ratio = RATIO,
        availableForSale = true,
        lastUpload = issue.lastUpload,
        brand = issue.title.brandId,
        theme = null,
        hasToc = true,
        metadata = metadata,
        periodicity = "monthly",
        siblings = siblingsOf(issue),
        regionIds = null
    )

    fun catalogParution(issue: StubIssue) = APIParutionCatalogElisa(
        id = issue.hash,
        title = issue.title.name,
        titleUUID = issue.title.id,
        cover = coverUrl(issue),
        numParution = issue.number,
        dateParution = issue.date,
        nbPages = PAGES,
        availableForSale = true,
        storeProductId = issue.productId,
        siblings = siblingsOf(issue)
    )

    fun toc(issue: StubIssue) = listOf(
        APIPageInfo(1, "Cover", null),
        APIPageInfo(2, "Editorial", "${issue.hash}-editorial"),
        APIPageInfo(4, "Feature", "${issue.hash}-feature"),
    )

    /** The issue as a ticket opens it; [readablePages] page images are listed. */
    fun parution(issue: StubIssue, readablePages: Int) = APIParutionElisa(
        id = issue.hash,
        cover = coverUrl(issue),
        title = issue.title.name,
        titleUUID = issue.title.id,
        brand = issue.title.brandId,
        theme = null,
        numParution = issue.number,
        storeProductId = issue.productId,
        availableFormat = listOf("jpg"),
        periodicity = "monthly",
        dateParution = issue.date,
        nbPages = PAGES,
        ratio = RATIO,
        authProvider = "pmc",
        availableForSale = true,
        lastUpload = issue.lastUpload,
        toc = toc(issue),
        zip = null,
        assets = APIAssets(
            url = if (readablePages == PAGES) url("assets/${issue.hash}.zip") else null,
            images = (1..readablePages).map { APIPageContent(pageUrl(issue, it)) }
        ),
        metadata = metadata
    )

    companion object {
        const val PAGES = 6
        const val RATIO = 0.75f
    }
}
