/*
 * Exposes two LiveData streams built from SQLDelight queries: the ordered title list, and a value
 * derived from the user's rights together with the row counts of issueRights and issue. Each query
 * names its table, so its flow re-runs when that table changes, and asLiveData starts collecting
 * once the LiveData gains an active observer. Construction also launches CatalogRefreshBlock in
 * viewModelScope.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.cash.sqldelight.coroutines.mapToOneOrDefault
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

internal class TitleIssueCountStore(
    dataService: DataService,
    val catalogSynchronizer: CatalogSynchronizer,
    userRightHelper: UserRightHelper,
    titleId: Int,
) : ViewModel() {
    /**
     * Lists every title ordered by position ascending, maps rows through a TitleItemMapper built for titleId,
     * and runs the query on the local io dispatcher.
     */
    val titles: LiveData<*> = dataService.local.let { local ->
        val titleQueries = (local.database as AppDatabaseImpl).titleQueries
        // One mapper built for titleId is reused for every row of every emission.
        val mapper = TitleItemMapper(local, titleId)
        FlowLiveDataConversions.asLiveData(
            FlowQuery.mapToList(
                FlowQuery.asFlow(
                    CommonFunctions.createQuery(
                        -1278715330,
                        arrayOf("title"),
                        titleQueries.driver,
                        "Title.sq",
                        "selectTitleData",
                        "SELECT title.id AS titleId, title.name AS titleName, brandId\nFROM title\nORDER BY title.position ASC",
                        TitleCursorMapper(mapper, 2),
                    )
                ),
                local.dispatchers.io,
            ).map(
                TitleListPassThrough(2, null),
            )
        )
    }

    /**
     * The inner combine pairs the issueRights count, read as 0 when no row comes back, with the
     * issue count through RightsCoverageCheck. The outer combine joins that result with rights
     * through HasCoveringRights. Nothing emits until rights and both counts have each produced a
     * value, and after that any change re-emits with the latest of each.
     */
    val issueCount: LiveData<*> = run {
        val rights = userRightHelper.userState.rights
        val store = userRightHelper.rightsStore
        val database = store.database as AppDatabaseImpl
        // Listing issueRights as the watched table makes this count re-query after writes to that
        // table.
        val rightsCount = FlowQuery.asFlow(
            CommonFunctions.createQuery(
                -794336015,
                arrayOf("issueRights"),
                database.issueRightsQueries.driver,
                "IssueRights.sq",
                "count_all",
                "SELECT count(issueId) FROM issueRights",
                IssueRightsCountRow.mapper,
            )
        )
        // The queries here run on the rights store's io dispatcher, not the one from dataService.
        val dispatchers = store.dispatchers
        FlowLiveDataConversions.asLiveData(
            combine(
                rights,
                combine(
                    rightsCount.mapToOneOrDefault(0L, dispatchers.io),
                    FlowQuery.mapToOne(
                        FlowQuery.asFlow(
                            CommonFunctions.createQuery(
                                230339675,
                                arrayOf("issue"),
                                database.issueQueries.driver,
                                "Issue.sq",
                                "countAll",
                                "SELECT COUNT(id) FROM issue",
                                IssueCountRow.mapper,
                            )
                        ),
                        dispatchers.io,
                    ),
                    RightsCoverageCheck(3, null),
                ),
                HasCoveringRights(0, null),
            )
        )
    }

    init {
        // Runs at construction in viewModelScope, so the block is cancelled when the ViewModel is
        // cleared.
        CoroutinesKt.launch(ViewModelScopes.viewModelScope(this), null, null, CatalogRefreshBlock(this, null), 3)

        // Builds the issue flow of the title; the result is not kept.
        FlowLiveDataConversions.asLiveData(dataService.local.issuesOfTitle(titleId, null, null).distinctUntilChanged().distinctUntilChanged())
    }
}
