package unnamed

import app.cash.sqldelight.db.SqlPreparedStatement

/**
 * caseId selects behaviour. 0 compares a string with label, 1 compares a pair's first element, 3
 * to 8 and every other value bind label to a statement.
 */
class FunctionBuilderLambda(
  val label: String,
  val caseId: Int
) : ArityLambda(1),
    Function1<Any?, Any?> {
  fun executeWith(statement: SqlPreparedStatement) {
    statement.run {
      // Every branch, including caseId 8 through else, binds label at index 0.
      when (caseId) {
        3 -> statement.bindString(0, label)
        4 -> statement.bindString(0, label)
        5 -> statement.bindString(0, label)
        6 -> statement.bindString(0, label)
        7 -> statement.bindString(0, label)
        else -> statement.bindString(0, label)
      }
    }
  }

  override fun invoke(arg: Any?): Any? {
    return when (caseId) {
      // A wrong argument type throws ClassCastException for each caseId.
      0 -> (arg as String) == label
      1 -> (arg as Pair<*, *>).first == label
      else -> executeWith((arg as SqlPreparedStatement))
    }
  }
}
