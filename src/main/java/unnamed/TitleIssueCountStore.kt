package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

/**
 * Every exposed flow is built once, when the store is constructed, so later changes to the title
 * id or rights helper are not picked up.
 */
internal class TitleIssueCountStore(
    dataService: DataService,
    val catalogSynchronizer: CatalogSynchronizer,
    userRightHelper: UserRightHelper,
    titleId: Int,
) : ViewModel() {
    /**
     * Lists every title ordered by position ascending, maps rows through a k30 built for titleId,
     * and runs the query on the local io dispatcher.
     */
    val titles: LiveData<*> = dataService.local.let { local ->
        val titleQueries = (local.database as DatabaseImpl).titleQueries
        val mapper = k30(local, titleId)
        FlowLiveDataConversions.asLiveData(
            bm.y0(
                FlowQuery.mapToList(
                    FlowQuery.asFlow(
                        CommonFunctions.createQuery(
                            -1278715330,
                            arrayOf("title"),
                            titleQueries.a,
                            "Title.sq",
                            "selectTitleData",
                            "SELECT title.id AS titleId, title.name AS titleName, brandId\nFROM title\nORDER BY title.position ASC",
                            dz2(mapper, 2),
                        )
                    ),
                    local.dispatchers.io,
                ),
                l30(2, null),
            )
        )
    }

    /**
     * Combines three sources: the user's rights, the count of issueRights rows and the count of
     * issue rows.
     */
    val issueCount: LiveData<*> = run {
        val rights = userRightHelper.userState.rights
        val store = userRightHelper.rightsStore
        // The cast throws if the rights store uses another database type; both count queries read
        // from this one database.
        val database = store.database as DatabaseImpl
        val rightsCount = FlowQuery.asFlow(
            CommonFunctions.createQuery(
                -794336015,
                arrayOf("issueRights"),
                database.issueRightsQueries.a,
                "IssueRights.sq",
                "count_all",
                "SELECT count(issueId) FROM issueRights",
                qy2.l,
            )
        )
        val dispatchers = store.dispatchers
        FlowLiveDataConversions.asLiveData(
            bm.W(
                rights,
                bm.W(
                    k52(rightsCount, dispatchers.io, 0L, 0),
                    FlowQuery.mapToOne(
                        FlowQuery.asFlow(
                            CommonFunctions.createQuery(
                                230339675,
                                arrayOf("issue"),
                                database.issueQueries.a,
                                "Issue.sq",
                                "countAll",
                                "SELECT COUNT(id) FROM issue",
                                ap.y,
                            )
                        ),
                        dispatchers.io,
                    ),
                    bo5(3, null),
                ),
                sz6(0, null),
            )
        )
    }

    init {
        bm.x0(h80.r(this), null, null, kd3(this, null), 3)

        // Builds the issue flow of the title; the result is not kept.
        FlowLiveDataConversions.asLiveData(k16(k16(dataService.local.issuesOfTitle(titleId, null, null), 3), 4))
    }
}
