package unnamed

class EmptyTypeSubstitution : TypeSubstitution() {
    /**
     * Returns null for every key.
     */
    override operator fun get(key: TypeOutput): TypeProjection? = null

    override fun toString() = "Empty TypeSubstitution"
}
