/*
 * Publishes, as LiveData, the issues the user has opened, most recently accessed first. It runs
 * the select_last_access query on the local issue database and maps rows with the data source's
 * issueDataObjectMapper on its io dispatcher.
 */
package com.telsanex.avengers.kiosk.ui.userlist

import unnamed.CommonFunctions
import unnamed.AppDatabaseImpl
import unnamed.MagazineRepository
import unnamed.FlowLiveDataConversions
import unnamed.FlowQuery
import unnamed.QueryRowMapper
import unnamed.ViewModel

class UserListViewModel(magazineRepository: MagazineRepository) : ViewModel() {

    val lastAccessIssues = run {
        val issueDataSource = magazineRepository.localDataSources.issueDataSource
        val issueQueries = (issueDataSource.database as AppDatabaseImpl).issueQueries
        val mapper = issueDataSource::issueDataObjectMapper
        // An issue qualifies when last_seen_page is positive and userLastSeenPage is null or
        // positive, or when last_seen_page is null and userLastSeenPage is positive. For example,
        // 5 with null passes because IFNULL turns null into 1, 5 with 0 fails, and 0 with any
        // value fails. Issues lacking a title or brand row are dropped by the inner joins.
        FlowLiveDataConversions.asLiveData(
            FlowQuery.mapToList(
                FlowQuery.asFlow(
                    CommonFunctions.createQuery(
                        493186931,
                        arrayOf("issue", "title", "brand"),
                        issueQueries.driver,
                        "Issue.sq",
                        "select_last_access",
                        "SELECT\nissue.id,\nissue.cover,\ntitle.name,\ntitle_id,\nnumber,\nissue.release_date,\nissue.format_ratio,\nbrand.name AS brandName,\nbrand.image AS brandImage,\nbrand.description AS brandDescription,\nissue.is_free,\nissue.storeProductId,\nissue.periodicity,\nissue.favorite,\nissue.last_seen_page AS lastSeenPage,\nissue.userLastSeenPage,\nissue.pages\nFROM issue\nJOIN title ON title.id = issue.title_id\nJOIN brand ON brand.id = title.brandId\nWHERE\n(last_seen_page > 0 AND IFNULL(userLastSeenPage, 1) > 0)\nOR\n(last_seen_page IS NULL AND userLastSeenPage > 0)\nORDER BY last_access DESC",
                        QueryRowMapper(mapper, issueQueries, 1)
                    )
                ),
                issueDataSource.dispatchers.io
            )
        )
    }

}
