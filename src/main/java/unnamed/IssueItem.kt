package unnamed

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.time.LocalDate

/** An issue as the lists show it; kept in saved state (a list's pending delete). */
@Parcelize
data class IssueItem(
    val title: String,
    val color: String?,
    val identifier: String?,
    val articleId: String?,
    val date: LocalDate?,
    val description: String?,
    val price: Float,
    val readable: Boolean,
    val isbn: String?,
    val short_description: String?,
    val offline: Boolean,
    val issueId: String?,
    val url: String?,
    val nbPages: Int,
    val number: Int?,
    val id: Int?,
    val product_id: Int,
) : Parcelable {
    /** Whether the issue is kept offline. */
    val isDownloaded: Boolean? get() = offline
}
