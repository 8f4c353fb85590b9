/*
 * Runs an IssueDaoTask over the given entries, using the database handle reached through the
 * repository's local issue DAO.
 */
package unnamed

class ListUpdateCoroutine(
        private val store: MagazineRepository,
        private val entries: List<Any?>
) {

    fun run() {
        val dao = store.localSource.issueDao
        val handle = (dao.database as LocalDatabase).handle
        runInDatabase(handle, IssueDaoTask(entries, handle, 1))
    }
}
