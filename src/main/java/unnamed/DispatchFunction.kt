/*
 * Provides a single-argument function whose behaviour is fixed by caseIndex at construction. first
 * and second are captured values that each branch casts to the types it needs, so a wrong capture
 * throws ClassCastException only when invoked. The branches expand type arguments, look up and
 * collect declarations, cancel a scheduled callback, close a store under a lock, bind statement
 * parameters, and map a cursor row. Branches that act only by side effect return Unit.
 */
package unnamed

import app.cash.sqldelight.db.SqlPreparedStatement
import java.io.IOException

class DispatchFunction(
    private val caseIndex: Int,
    private val first: Any?,
    private val second: Any?,
) : ArityLambda(1), Function1<Any?, Any?> {

    override fun invoke(input: Any?): Any? {
        return when (caseIndex) {
            0 -> {
                input as TypedArgument
                first as TypeContext
                second as TypeResolver

                // In strict mode, a special input type yields null before any binding is looked
                // up.
                if (first.strict) {
                    val strictType = input.input
                    if (strictType != null && second.isSpecial(strictType)) {
                        return null
                    }
                }

                // A missing type, binding or binding argument list yields null rather than an
                // empty list.
                val type = input.input ?: return null
                val binding = second.findBinding(type) ?: return null
                val parameters = second.bindingArguments(binding) ?: return null

                // zip stops at the shorter list, so surplus parameters or type arguments are
                // dropped. A star projection keeps only the input's annotations and gets a null
                // type.
                parameters.zip(second.typeParameters(type)) { parameter, argument ->
                    parameter as TypeValue
                    argument as TypeParameter
                    if (second.isStarProjection(argument)) {
                        TypedArgument(null, input.annotations, parameter)
                    } else {
                        val argumentType = second.typeOf(argument)
                        TypedArgument(argumentType, first.substitutor().merge(input.annotations, argumentType.annotations), parameter)
                    }
                }
            }
            1 -> {
                input as gc4
                first as ResolutionContext

                // A key absent from entries yields null. Otherwise the lambda that evaluates data
                // against second is handed over inside LazyValue and is not run here.
                val data = first.entries[input]
                if (data != null) {
                    second as Resolver
                    Declarations.collectAll(
                        second.scope.current(),
                        second,
                        input,
                        first.dispatcher,
                        LazyValue(second.scope.current()) {
                            data.eval(second)
                        },
                        x36.a
                    )
                } else {
                    null
                }
            }
            2 -> {
                // The Throwable argument is cast but not used, and null is accepted.
                input as Throwable?
                second as Runnable
                first as HandlerHolder

                first.handler.removeCallbacks(second)
                Unit
            }
            3 -> {
                input as Throwable?
                first as Scheduler

                first.cancel(second)
                Unit
            }
            4 -> {
                input as IOException
                first as Lock
                second as SessionStore

                // input must be a non-null IOException, or the cast above throws.
                synchronized(first) {
                    second.close()
                }
                Unit
            }
            5 -> {
                input as SqlPreparedStatement

                // The encoded value must be a Long or null to pass the cast on the next line.
                val encoded = (first as IssueQueries).issueAdapter.valueAdapter.encode((second as IssueRecord).value)
                input.bindLong(0, encoded as Long?)
                input.bindLong(1, second.label)
                Unit
            }
            else -> {
                input as Cursor
                first as Function3<Long, Long, Any?, Any?>

                // Columns 0 and 1 must not be null, or !! throws. The result of first is returned
                // unchanged.
                first(
                    input.getLong(0)!!,
                    input.getLong(1)!!,
                    (second as IssueQueries).issueAdapter.contentAdapter.decode(input.getString(2)!!)
                )
            }
        }
    }
}
