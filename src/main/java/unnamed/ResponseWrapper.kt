package unnamed

data class ResponseWrapper(val response: ResponseData?) : OperationData {
    /**
     * Overrides the data class default, so it prints as Data(...) rather than
     * ResponseWrapper(...).
     */
    override fun toString(): String = "Data(response=$response)"
}
