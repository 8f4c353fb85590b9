/*
 * Turns an APIParutionElisa into an issue, its magazine and its page list, and stores all three
 * through dataService on the io dispatcher.
 */
package unnamed

import com.telsanex.bliss.network.model.APIPageInfo
import com.telsanex.bliss.network.model.APIParutionElisa
import kotlinx.coroutines.withContext

public class ParutionPersister(
  val dataService: DataService,
  val dispatchers: AppDispatchers
) {
  public suspend fun savePublication(elisa: APIParutionElisa) {
    // Items not available for sale are dropped silently and nothing is saved.
    if (elisa.availableForSale) {
      val magazine = elisa.toMagazine()
      val issue =
        IssueData(
          elisa.hash,
          elisa.toc?.map(APIPageInfo::toModel) ?: listOf(),
          elisa.assets?.url,
          false,
          elisa.metadata?.urlACPM,
          System.currentTimeMillis()
        )
      val imageCount = elisa.assets?.images?.size ?: 0
      // Only pages that have an image are built. For example, nbPages 10 with 8 images gives pages
      // 1 to 8, and a missing zip entry leaves pdfUrl null.
      val pages = (0 until minOf(elisa.nbPages, imageCount)).map { index ->
        IssuePage(
          number = index + 1,
          issueId = elisa.hash,
          thumbnailUrl = elisa.assets?.images?.getOrNull(index)?.url ?: "",
          pdfUrl = elisa.zip?.getOrNull(index)?.urlPdf,
          isDownloaded = false
        )
      }
      withContext(dispatchers.io) {
        dataService.saveIssue(issue, magazine, pages)
      }
    }
  }
}
