package unnamed

/**
 * One page of a stored issue: its image [thumbnailUrl], its PDF, and whether its files are on disk.
 * [pageType] 1 is the cover.
 */
data class IssuePage(
    val number: Int,
    val issueId: String,
    val thumbnailUrl: String,
    val pdfUrl: String?,
    val isDownloaded: Boolean,
    val isThumbnail: Boolean = false,
    val pageType: Int = 0,
) {
    /** The page image's address. */
    val url: String get() = thumbnailUrl

    /** 1 once the page's files are on disk, else 0. */
    val status: Int get() = if (isDownloaded) 1 else 0
}
