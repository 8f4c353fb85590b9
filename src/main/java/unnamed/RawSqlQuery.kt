package unnamed

class RawSqlQuery : gd6 {
    private val query: String?

    constructor(query: String) {
        this.query = query
    }

    /**
     * With this constructor query stays null, and b() returns that null.
     */
    constructor() {
        query = null
    }

    override fun b(): String? {
        return query
    }

    override fun h(statement: t95) {
        sh2.e(statement, null)
    }
}
