package unnamed

class NoValueParametersCheck(description: String, kind: Int, index: Int) : ValueCheck(description, kind, index) {

    override fun isApplicable(functionDescriptor: jb2): Boolean {
        // Applicable only when r0() is empty; any entry rejects the descriptor.
        return functionDescriptor.r0().isEmpty()
    }

    companion object {
        val NO_VALUE_PARAMETERS = NoValueParametersCheck("must have no value parameters", 1, 0)
    }
}
