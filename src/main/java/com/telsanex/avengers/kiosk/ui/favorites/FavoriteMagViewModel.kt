/*
 * Publishes the favorite issues as LiveData. It builds the select_favorites query against the
 * repository's local issue database and turns it into a flow. Each row is mapped with
 * FavoriteIssueMapper into a list on the data source's io dispatcher.
 */
package com.telsanex.avengers.kiosk.ui.favorites

import unnamed.CommonFunctions
import unnamed.AppDatabaseImpl
import unnamed.FavoriteIssueMapper
import unnamed.MagazineRepository
import unnamed.FlowLiveDataConversions
import unnamed.FlowQuery
import unnamed.QueryRowMapper
import unnamed.ViewModel

class FavoriteMagViewModel(magazineRepository: MagazineRepository) : ViewModel() {

    val issues = run {
        // The repository's database must be an AppDatabaseImpl, or
        // the cast throws ClassCastException.
        val issueDataSource = magazineRepository.localDataSources.issueDataSource
        val issueQueries = (issueDataSource.database as AppDatabaseImpl).issueQueries
        val mapper = FavoriteIssueMapper.INSTANCE
        // SQLite total() yields 0.0 when an issue has no issuePage rows, so the LEFT JOIN keeps
        // issues with no pages loaded. For example, pages with loaded values 1, 0 and 1 give
        // loadedCount 2.0. The inner JOIN on title drops issues without a matching title, and the
        // newest release_date comes first.
        FlowLiveDataConversions.asLiveData(
            FlowQuery.mapToList(
                FlowQuery.asFlow(
                    CommonFunctions.createQuery(
                        -1862268899,
                        arrayOf("issue", "title", "issuePage"),
                        issueQueries.driver,
                        "Issue.sq",
                        "select_favorites",
                        "SELECT\nissue.id,\nissue.cover,\nissue.release_date,\nissue.format_ratio,\nissue.is_free,\nissue.storeProductId,\nissue.periodicity,\nissue.title_id,\ntitle.name,\nissue.number,\nissue.favorite,\nissue.favorite_state,\nissue.favorite_synced,\nissue.wanted_offline,\nissue.pages,\ntotal(issuePage.loaded) AS loadedCount,\nissue.last_fav\nFROM issue\nJOIN title ON title.id = issue.title_id\nLEFT JOIN issuePage ON issue.id = issuePage.issueId\nWHERE issue.favorite = 1\nGROUP BY issue.id\nORDER BY issue.release_date DESC",
                        QueryRowMapper(mapper, issueQueries, 0)
                    )
                ),
                issueDataSource.dispatchers.io
            )
        )
    }

}
