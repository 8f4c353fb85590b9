package unnamed

/**
 * caseId selects behaviour. 0 compares a string with label, 1 compares a pair's first element, 3
 * to 8 bind label to a statement, and every other value, including 2, defines a function.
 */
class FunctionBuilderLambda(
  val label: String,
  val caseId: Int
) : ArityLambda(1),
    Function1<Any?, Any?> {
  fun defineFunction(fb: FunctionBuilder) {
    fb.run {
      // Every case uses the same label and differs only in how many params and results are added
      // and which ArgumentConstants they use. Cases 16 and 17 match, 18 matches 9, and 20 matches
      // 21.
      when (caseId) {
        9 -> fb.addParam(label, ArgumentConstants.primary, ArgumentConstants.primary)
        10 -> fb.addParam(label, ArgumentConstants.primary)
        11 -> {
          fb.addParam(label, ArgumentConstants.primary)
          fb.addParam(label, ArgumentConstants.primary)
        }
        12 -> {
          fb.addParam(label, ArgumentConstants.primary)
          fb.addResult(label, ArgumentConstants.primary)
        }
        13 -> {
          fb.addParam(label, ArgumentConstants.primary)
          fb.addParam(label, ArgumentConstants.primary)
          fb.addResult(label, ArgumentConstants.primary)
        }
        14 -> fb.addResult(label, ArgumentConstants.primary)
        15 -> {
          fb.addParam(label, ArgumentConstants.primary, ArgumentConstants.primary)
          fb.setReturnType(ValueKind.BOOLEAN)
        }
        16 -> fb.addResult(label, ArgumentConstants.primary, ArgumentConstants.primary)
        17 -> fb.addResult(label, ArgumentConstants.primary, ArgumentConstants.primary)
        18 -> fb.addParam(label, ArgumentConstants.primary, ArgumentConstants.primary)
        19 -> fb.addParam(label, ArgumentConstants.primary, ArgumentConstants.primary, ArgumentConstants.primary)
        20 -> {
          fb.addParam(label, ArgumentConstants.primary)
          fb.addParam(label, ArgumentConstants.primary)
          fb.addResult(label, ArgumentConstants.alternate)
        }
        21 -> {
          fb.addParam(label, ArgumentConstants.primary)
          fb.addParam(label, ArgumentConstants.primary)
          fb.addResult(label, ArgumentConstants.alternate)
        }
        22 -> {
          fb.addParam(label, ArgumentConstants.primary)
          fb.addParam(label, ArgumentConstants.primary)
          fb.addParam(label, ArgumentConstants.primary)
          fb.setReturnType(ValueKind.BOOLEAN)
        }
        23 -> fb.addParam(label, ArgumentConstants.primary, ArgumentConstants.primary, ArgumentConstants.primary, ArgumentConstants.primary)
        24 -> fb.addResult(label, ArgumentConstants.primary, ArgumentConstants.secondary)
        25 -> fb.addResult(label, ArgumentConstants.secondary)
        26 -> fb.addParam(label, ArgumentConstants.primary, ArgumentConstants.secondary)
        27 -> fb.addResult(label, ArgumentConstants.alternate)
        28 -> {
          fb.addParam(label, ArgumentConstants.primary)
          fb.setReturnType(ValueKind.BOOLEAN)
        }
        else -> {
          fb.addParam(label, ArgumentConstants.primary)
          fb.addParam(label, ArgumentConstants.primary)
          fb.setReturnType(ValueKind.BOOLEAN)
        }
      }
    }
  }

  fun executeWith(statement: SqlStatement) {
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
      3, 4, 5, 6, 7, 8 -> executeWith((arg as SqlStatement))
      9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28 -> defineFunction(arg as FunctionBuilder)
      else -> defineFunction(arg as FunctionBuilder)
    }
  }
}
