/*
 * Asks the processor's data source to load, passing null.
 */
package unnamed

suspend fun Processor.process() {
    dataSource.load(null)
}
