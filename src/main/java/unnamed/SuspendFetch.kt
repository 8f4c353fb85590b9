/*
 * Returns a suspend lambda that loads the query through dataSource only when it is invoked.
 */
package unnamed

fun SessionRepository.SuspendFetch(query: String): suspend () -> Any? = {
    dataSource.load(query)
}
