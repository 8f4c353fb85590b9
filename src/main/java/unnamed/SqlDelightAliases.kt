/*
 * Adapts SQLDelight's driver and coroutine extensions to the call shapes the generated database
 * code uses: array arguments are spread into varargs, and static wrappers stand in for the flow
 * extensions. The parameter count is taken from the SQL text; for example, "INSERT INTO t VALUES
 * (?, ?)" binds two parameters. The aliases let other files name the runtime types from this
 * package.
 */
package unnamed

import app.cash.sqldelight.Query
import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import app.cash.sqldelight.coroutines.mapToOne
import app.cash.sqldelight.db.SqlPreparedStatement

// SQLDelight 2 runtime types that the files name from this package.
typealias SqlDriver = app.cash.sqldelight.db.SqlDriver
typealias SqlCursor = app.cash.sqldelight.db.SqlCursor
typealias QueryResult<T> = app.cash.sqldelight.db.QueryResult<T>
typealias MigrationResult = app.cash.sqldelight.db.QueryResult.Value<Unit>
/**
 * Both sides are Any, so the caller chooses the real column and value types and casts at use.
 */
typealias ValueAdapter = app.cash.sqldelight.ColumnAdapter<Any, Any>

/** The generated queries pass their table names as one array. */
fun SqlDriver.addListener(queryKeys: Array<String>, listener: Query.Listener) =
    addListener(*queryKeys, listener = listener)

/**
 * Must get the same keys and listener that were added, or the listener stays registered on the
 * others.
 */
fun SqlDriver.removeListener(queryKeys: Array<String>, listener: Query.Listener) =
    removeListener(*queryKeys, listener = listener)

/** Runs one statement without parameters, as the schema's create and migrate steps do. */
object SqlDriverSupport {
    // Passes zero parameters and no binder, so the SQL must contain no placeholders.
    fun execute(driver: SqlDriver, identifier: Int?, sql: String): QueryResult<Long> =
        driver.execute(identifier, sql, 0)
}

/** `b(id, sql, binder)`: SqlDriver.execute, one parameter per `?` of the statement. */
fun SqlDriver.b(identifier: Int?, sql: String, binder: SqlPreparedStatement.() -> Unit): QueryResult<Long> =
    execute(identifier, sql, sql.count { it == '?' }, binder)

/** SqlDriver.execute as the generated statements call it, the parameter count taken from the SQL. */
fun SqlDriver.execute(identifier: Int?, sql: String, binder: SqlPreparedStatement.() -> Unit): QueryResult<Long> =
    b(identifier, sql, binder)

/** SQLDelight's coroutine extensions in the static form Java callers use (their file facade's name). */
object FlowQuery {
    fun <T : Any> asFlow(query: Query<T>) = query.asFlow()
    // Re-runs the query on context each time its tables change and emits the full row list.
    fun <T : Any> mapToList(flow: kotlinx.coroutines.flow.Flow<Query<T>>, context: kotlin.coroutines.CoroutineContext) =
        flow.mapToList(context)
    // Expects exactly one row each time; the library's executeAsOne fails otherwise.
    fun <T : Any> mapToOne(flow: kotlinx.coroutines.flow.Flow<Query<T>>, context: kotlin.coroutines.CoroutineContext) =
        flow.mapToOne(context)
}


/** A nullable TEXT column decoded by its column adapter, as the generated row mappers read it. */
object CursorDecoding {
    /**
     * A SQL NULL yields null without calling the adapter; any other text is decoded by it.
     */
    fun decodeNullable(cursor: SqlCursor, index: Int, adapter: ValueAdapter): Any? =
        cursor.getString(index)?.let { adapter.decode(it) }
}
