/*
 * Wraps the content API calls the reader needs and keeps the reading position of each issue.
 * ticket asks for a full ticket first and falls back to the preview ticket on any HTTP error.
 * parution then takes that ticket, and toc takes the issue id. storedIssue rebuilds an issue from
 * the magazine repository and the page files in storage. savePosition writes the position to
 * preferences and reports it to the repository.
 */
package unnamed

import android.content.SharedPreferences
import com.telsanex.bliss.network.model.APIPageInfo
import com.telsanex.bliss.network.model.APIParutionElisa
import android.net.Uri
import com.telsanex.data.model.magazine.Magazine
import retrofit2.HttpException

/**
 * The reader's access to the content API: the reading ticket of an issue, its pages and table of
 * contents, and the last position read, kept per issue in [preferences].
 */
class ReaderHelper internal constructor(
    internal val api: BlissApi,
    val preferences: SharedPreferences,
    private val magazineRepository: MagazineRepository? = null,
    private val storage: IssueFileStorage? = null,
) {
    /** The issue [issueId] and its pages kept in storage, in order; null when none is kept. */
    fun storedIssue(issueId: String): Pair<Magazine, List<Page>>? {
        val magazine = magazineRepository?.findMagazineById(issueId) ?: return null
        // Page files are probed from 1 upward, and the first missing file ends the list: with
        // pages 1, 2, 3 and 5 stored, only pages 1 to 3 are returned. storage must be set whenever
        // the repository knows the issue.
        val pages = generateSequence(1) { it + 1 }.map { storage!!.getPageFile(it, false, issueId) }
            .takeWhile { it.exists() }.mapIndexed { index, file -> Page(index + 1, Uri.fromFile(file).toString()) }.toList()
        return if (pages.isEmpty()) null else magazine to pages
    }

    /**
     * A full ticket when the server grants the user the issue, else the preview ticket (its first
     * pages only).
     */
    suspend fun ticket(issueId: String): String = try {
        api.postTicketByHash(AUTH_PROVIDER, issueId, null, emptyMap<String, String>()).token
    } catch (e: HttpException) {
        api.getTicketByHash(issueId).token
    }

    suspend fun parution(token: String): APIParutionElisa? = api.getParutionElisa(token, PAGE_TYPE).body()

    suspend fun toc(issueId: String): List<APIPageInfo> = api.getElisaTOC(issueId).body()?.toc.orEmpty()

    /** Keeps the position, and the page reached for the issues read last. */
    fun savePosition(issueId: String, position: Int) {
        preferences.edit().putInt(KEY_POSITION + issueId, position).apply()
        // The repository counts pages from 1 while the position counts from 0, so position 4 is
        // stored as last seen page 5.
        magazineRepository?.updateLastSeenPage(issueId, position + 1)
    }

    fun position(issueId: String): Int = preferences.getInt(KEY_POSITION + issueId, 0)

    companion object {
        const val AUTH_PROVIDER = "pmc"
        const val PAGE_TYPE = "jpg"
        private const val KEY_POSITION = "reader_position_"
    }
}
