/*
 * Exposes the issues marked wanted offline as LiveData, each with its title's name and a count of
 * loaded pages. The query is wrapped in a flow that re-runs it when its listed tables are reported
 * changed, maps rows through mapDownload, and builds the list on dispatchers.io.
 */
package com.telsanex.avengers.kiosk.ui.downloaded

import androidx.lifecycle.ViewModel
import unnamed.CommonFunctions
import unnamed.DownloadMapper
import unnamed.FlowLiveDataConversions
import unnamed.FlowQuery
import unnamed.OfflineIssueManager
import unnamed.MagazineRepository

class DownloadedMagViewModel(
    magazineRepository: MagazineRepository,
    val issueHelper: OfflineIssueManager
) : ViewModel() {
    // Issues wanted offline, with the number of their pages already loaded
    val downloadsLiveData = with(magazineRepository) {
        // The inner JOIN drops issues whose title_id matches no title, and the LEFT JOIN keeps
        // issues with no page rows. total() returns 0.0 rather than NULL for those; e.g. pages
        // with loaded 1, 0, 1 give loadedCount 2.0.
        with(dataSources.cacheDatabase) {
            val issueQueries = database.issueQueries
            val mapper = DownloadMapper
            // The table names passed to createQuery decide which changes re-run the query: issue,
            // title and issuePage.
            FlowLiveDataConversions.asLiveData(
                FlowQuery.mapToList(
                    FlowQuery.asFlow(
                        CommonFunctions.createQuery(
                            1235674801,
                            arrayOf("issue", "title", "issuePage"),
                            issueQueries.driver,
                            "Issue.sq",
                            "select_downloads",
                            "SELECT\nissue.id,\nissue.cover,\nissue.release_date,\nissue.format_ratio,\nissue.is_free,\nissue.storeProductId,\nissue.periodicity,\nissue.title_id,\ntitle.name,\nissue.number,\nissue.favorite,\nissue.wanted_offline,\nissue.pages,\ntotal(issuePage.loaded) AS loadedCount,\nissue.last_dl\nFROM issue\nJOIN title ON title.id = issue.title_id\nLEFT JOIN issuePage ON issue.id = issuePage.issueId\nWHERE issue.wanted_offline = 1\nGROUP BY issue.id"
                        ) { cursor ->
                            issueQueries.mapDownload(cursor, mapper)
                        }
                    ),
                    dispatchers.io
                )
            )
        }
    }
}
