/*
 * Describes the app's database schema and adapts it to SQLDelight's SqlSchema, so the drivers can
 * create and migrate the database through it. The adapter passes each call on unchanged and reads
 * the version anew on every access.
 */
package unnamed

import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlSchema

/**
 * The database schema as the app writes it: its version, how to create it and how to migrate it.
 */
interface TypeSystemBackend {
    fun getVersion(): Long

    fun createSchema(driver: SqlDriver): MigrationResult

    fun migrate(driver: SqlDriver, oldVersion: Long, newVersion: Long, callbacks: Array<out AfterVersion>): MigrationResult
}

typealias AfterVersion = AfterVersion

/** The schema in the form SQLDelight's drivers take. */
fun TypeSystemBackend.asSqlSchema(): SqlSchema<QueryResult.Value<Unit>> = object : SqlSchema<QueryResult.Value<Unit>> {
    override val version: Long get() = getVersion()

    override fun create(driver: SqlDriver) = createSchema(driver)

    // The label sends the call to the backend; an unqualified migrate would resolve to this
    // override and recurse.
    override fun migrate(driver: SqlDriver, oldVersion: Long, newVersion: Long, vararg callbacks: AfterVersion) =
        this@asSqlSchema.migrate(driver, oldVersion, newVersion, callbacks)
}
