/*
 * Binds five parameters into a SQLDelight prepared statement, with the layout chosen by kind. Kind
 * 1 uses RecordQueries and every other kind uses IssueQueries. In both layouts the itemId goes
 * through the table's column adapter and is bound twice.
 */
package unnamed

import app.cash.sqldelight.db.SqlPreparedStatement
import java.io.Serializable

class StatementBinder(
    private val queries: BaseQueries,
    private val itemId: Int,
    private val name: String,
    private val tag: String,
    value: Any?,
    private val kind: Int,
) : (SqlPreparedStatement) -> Unit {
    /**
     * A non-null value that is not Serializable throws ClassCastException when the binder is
     * constructed.
     */
    private val value: Serializable? = value as Serializable?

    override fun invoke(statement: SqlPreparedStatement): Unit =
        when (this.kind) {
            1 -> {
                val recordQueries = this.queries as RecordQueries
                // For kind 1 the order is encoded id, name, tag, encoded id, then the value at
                // index 4.
                val encodedId = ((recordQueries.tableAdapter.idAdapter as ColumnAdapter).encode(this.itemId) as Number).toLong()
                statement.bindLong(0, encodedId)
                statement.bindString(1, this.name)
                statement.bindString(2, this.tag)
                statement.bindLong(3, encodedId)
                val intVal = this.value as Int?
                statement.bindLong(
                    4,
                    if (intVal != null) {
                        ((recordQueries.tableAdapter.valueAdapter as ColumnAdapter).encode(intVal) as Number).toLong()
                    } else {
                        // A null value binds SQL NULL at index 4 and skips the value adapter.
                        null
                    },
                )
            }
            else -> {
                val query = this.queries as IssueQueries
                val encodedId = ((query.tableAdapter as TableColumnAdapter).adapter.encode(this.itemId) as Number).toLong()
                // Other kinds bind name, encoded id, tag, the value as a String, then the encoded
                // id again at index 4.
                statement.bindString(0, this.name)
                statement.bindLong(1, encodedId)
                statement.bindString(2, this.tag)
                statement.bindString(3, this.value as String?)
                statement.bindLong(4, encodedId)
            }
        }
}
