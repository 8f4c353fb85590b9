/*
 * Turns the local database's ids of one title's issues in a given year into a LiveData of Magazine
 * objects, resolving each id through the repository off the main thread.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.telsanex.data.model.magazine.Magazine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

/** A title's issues released in [year], newest first, read from the local database. */
class FeedViewModel(
    local: LocalData,
    magazineRepository: MagazineRepository,
    titleId: Int,
    year: String,
) : ViewModel() {

    /**
     * The year becomes the inclusive string range "Y-01-01" to "Y-12-31". Ids the repository can't
     * resolve are dropped by mapNotNull, so the list can be shorter than the ids. flowOn moves the
     * query and the lookups upstream of it to the IO dispatcher.
     */
    val queryTab: LiveData<List<Magazine>> = FlowLiveDataConversions.asLiveData(
        local.issuesOfTitle(titleId, "$year-01-01", "$year-12-31")
            .map { ids -> ids.mapNotNull(magazineRepository::findMagazineById) }
            .flowOn(local.dispatchers.io)
    )
}
