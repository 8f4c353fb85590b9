/*
 * Pushes and pulls bookmark folders for each sync step against a remote bookmark API, returning
 * false without doing anything while the account is logged out. syncAllBookmarks adds or removes
 * each step's folders remotely and hands the folders that succeeded back to the step. syncFolders
 * pages remote bookmarks by step name and passes them to the step for storage. A step that throws
 * is logged, and the loop moves on to the next step.
 */
package unnamed

class BookmarkSynchronizer(
    private val accountHelper: AccountHelper,
    private val bookmarkApi: BookmarkApi,
    synchronizers: SyncStepSet
) : Syncer {

    private val synchronizers: Set<SyncStep> = synchronizers

    /**
     * Adds the folder remotely when it needs sync and removes it otherwise, returning the API's
     * answer; any throw is logged under the step name and counts as false.
     */
    private suspend fun isBookmarkSyncNeeded(folder: FolderInfo, name: String): Boolean {
        return try {
            if (folder.needsSync)
                bookmarkApi.addBookmark(folder, name)
            else
                bookmarkApi.removeBookmark(folder, name)
        } catch (t: Throwable) {
            Logger.error(name)
            false
        }
    }

    private suspend fun fetchBookmarks(
        folder: String
    ): List<Any> {
        val bookmarks = mutableListOf<Any>()
        val limit = if (folder == "bookmark:inprogress") 30 else 100
        var last: List<Any>? = bookmarkApi.getBookmarks(0, limit, folder)

        while (true) {
            Logger.debug()
            bookmarks.addAll(last!!)
            // The in-progress folder is read as a single page; others page until a short page arrives.
            if (folder == "bookmark:inprogress" || last.size != limit) {
                break
            }
            // The offset is the count already collected, so two full pages of 100 request offset
            // 200; a total that is an exact multiple of the limit ends on an empty page.
            last = bookmarkApi.getBookmarks(bookmarks.size, limit, folder)
        }

        return bookmarks
    }

    suspend fun runSynchronizers() {
        synchronizers.forEach { it.run() }
    }

    override suspend fun syncAllBookmarks(): Boolean {
        if (!accountHelper.isLoggedIn()) return false
        var result = true

        synchronizers.forEach { synchronizer ->
            Logger.debug()
            try {
                val bookmarks = synchronizer.sync()
                val foldersToUpdate = mutableListOf<FolderInfo>()
                bookmarks.forEach {
                    if (isBookmarkSyncNeeded(it, synchronizer.name())) {
                        foldersToUpdate.add(it)
                    }
                }
                synchronizer.storeFolders(foldersToUpdate)
                // Once any step has a folder that fails, result stays false; a step that throws
                // leaves result as it was.
                if (result) result = foldersToUpdate.size == bookmarks.size
            } catch (t: Throwable) {
                Logger.error()
            }
        }

        return result
    }

    override suspend fun syncFolders(): Boolean {
        if (!accountHelper.isLoggedIn()) return false

        synchronizers.forEach {
            Logger.debug()
            try {
                val bookmarks = fetchBookmarks(it.name())
                it.storeBookmarks(bookmarks)
                Logger.debug(it.name())
            } catch (t: Throwable) {
                Logger.error(it.name())
            }
        }

        // This is true whenever the account is logged in, even if every step failed.
        return true
    }
}
