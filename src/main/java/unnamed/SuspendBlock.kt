package unnamed

/**
 * Turns a block that takes the scope as an argument into a receiver lambda. The block's result is
 * dropped.
 */
fun SuspendBlock(block: suspend (AppScope) -> Any?): suspend AppScope.() -> Unit = {
    block(this)
}
