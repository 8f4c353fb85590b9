package unnamed

data class ResponseData(
    val response: ProfileResponse?
) : OperationData {
    /**
     * Prints as "Data(...)", not with the class name.
     */
    override fun toString(): String = "Data(response=$response)"
}
