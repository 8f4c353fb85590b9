package unnamed

class OperationAdapter (
    private val operation: Operation
) : Step {
    /**
     * Applies the operation to state only; input is ignored and operand is returned unchanged.
     */
    override fun operate(input: String, state: ParseState, operand: Int): Any {
        this.operation.invoke(state)
        return operand
    }
}
