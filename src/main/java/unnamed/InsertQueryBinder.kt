/*
 * Returns a binder that fills statement slots 0 to 4 from the captured values, encoding rowId
 * through the database's repository adapter before binding it as a long.
 */
package unnamed

internal fun insertQueryBinder(
    key: String,
    database: Database,
    rowId: Int,
    value: String,
    label: String,
    enabled: Boolean
): (SavedPlaylist) -> Unit =
    {
        it.bindString(0, key)
        it.bindLong(
            1,
            database.adapterHolder
                .repositoryAdapter.encode(rowId)
        )
        it.bindString(2, value)
        it.bindString(3, label)
        it.bindBoolean(4, enabled)
    }
