/*
 * Turns a cursor's rows into a QueryResult by calling the wrapped query's mapper once for each row
 * the cursor advances onto, giving either a list or one nullable value. The mode is fixed at
 * construction and picks the branch on every call. invoke only forwards to mapCursor, so an
 * instance can be passed as the cursor-reading function.
 */
package unnamed

import app.cash.sqldelight.ExecutableQuery
import app.cash.sqldelight.db.QueryResult
import java.util.ArrayList

// Maps the rows of a cursor with the query's mapper: modes 0 and 2 collect every row,
// modes 1 and 3 read at most one row, and modes 2 and 3 also accept asynchronous cursors.
class CursorMapper(
  val mapper: ExecutableQuery<*>,
  val mode: Int
) : (SqlCursor) -> QueryResult<*> {

  override fun invoke(cursor: SqlCursor): QueryResult<*> = mapCursor(cursor)

  fun mapCursor(cursor: SqlCursor): QueryResult<*> {
    // Any mode other than 0, 1 or 2 lands in the last branch, so it behaves like mode 3.
    return when (mode) {
      0 -> {
        val list = ArrayList<Any?>()
        // An empty cursor ends the loop at once and gives an empty list, never null.
        while (cursor.next().value) {
          list.add(mapper.mapper(cursor))
        }
        QueryResult.Value(list)
      }
      1 -> { // first
        if (!cursor.next().value) {
          QueryResult.Value(null)
        } else {
          val value = mapper.mapper(cursor)

          // One more advance after mapping detects a second row, which fails the call rather than
          // dropping the extra row.
          if (cursor.next().value) {
            throw IllegalStateException("ResultSet returned more than 1 row for $mapper")
          }

          QueryResult.Value(value)
        }
      }
      2 -> {
        // The kind of the first advance decides whether rows are mapped now or later, inside a new
        // AsyncValue, when that value is awaited.
        val first = cursor.next()
        val list = ArrayList<Any?>()
        when (first) {
          is QueryResult.AsyncValue -> QueryResult.AsyncValue {
            if (first.await()) {
              list.add(mapper.mapper(cursor))
              while (cursor.next().await()) {
                list.add(mapper.mapper(cursor))
              }
            }
            list
          }
          is QueryResult.Value -> {
            if (first.value) {
              list.add(mapper.mapper(cursor))
              while (cursor.next().value) {
                list.add(mapper.mapper(cursor))
              }
              QueryResult.Value(list)
            } else {
              QueryResult.Value(list)
            }
          }
        }
      }
      else -> {
        when (val first = cursor.next()) {
          is QueryResult.AsyncValue -> QueryResult.AsyncValue {
            if (first.await()) {
              val value = mapper.mapper(cursor)
              if (cursor.next().await()) {
                throw IllegalStateException("ResultSet returned more than 1 row for $mapper")
              }
              value
            } else {
              null
            }
          }
          is QueryResult.Value -> {
            if (!first.value) {
              QueryResult.Value(null)
            } else {
              val value = mapper.mapper(cursor)
              if (cursor.next().value) {
                throw IllegalStateException("ResultSet returned more than 1 row for $mapper")
              }
              QueryResult.Value(value)
            }
          }
        }
      }
    }
  }
}
