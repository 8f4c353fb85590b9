package unnamed

/** Shrunk static helpers under one holder's name. */
object CommonFunctions {
    /** SQLDelight's Query factory for a statement without parameters. */
    fun <T : Any> createQuery(identifier: Int, queryKeys: Array<String>, driver: SqlDriver, fileName: String,
                              label: String, query: String, mapper: (SqlCursor) -> T) =
        app.cash.sqldelight.Query(identifier, queryKeys, driver, fileName, label, query, mapper)
}
