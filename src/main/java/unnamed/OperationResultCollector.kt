/*
 * Extension helpers on FlowCollector2 that push operation results and derived values into a
 * collector. forwardResult decides per result whether to emit it and whether collection should
 * continue. The other helpers apply a suspend transform to one value or to array elements and emit
 * the output once.
 */
package unnamed

import com.telsanex.data.model.magazine.Magazine

object OperationResultCollector {
    // Returns whether collection should go on after this result.
    suspend fun FlowCollector2.forwardResult(result: OperationResult, operation: OperationCall): Boolean {
        return when {
            // End and abort results stop collection without being emitted, while terminal results
            // are emitted and then also stop it.
            result is EndResult || result is AbortResult -> false
            result is TerminalResult   -> {
                emit(result)
                false
            }
            // General errors are only printed, never emitted, and collection continues.
            result is GeneralError -> {
                println("Received general error while executing operation ${operation.kind.name}: ${result.error}")
                true
            }
            else -> {
                emit(result)
                true
            }
        }
    }
    suspend inline fun FlowCollector2.emitMagazineProgress(owner: MagazineScreenModel, result: Magazine) {
        FlowOps.emitAllInto(
            if (result.wantedOffline) {
                val repository = owner.dependencies.magazineRepository
                FlowOps.transformWith(
                    FlowSupport.onDispatcher(
                        FlowSupport.wrap(repository.database.magazineDao.observeById(result.magazineId)),
                        repository.dispatchers.background
                    ),
                    MagazineTransform(owner, null)
                )
            } else DispatchingFlow(1, 0),
            this
        )
    }
    suspend fun FlowCollector2.emitTransformed(value: Any?, transform: suspend (Any?) -> Any?) {
        emit(transform(value))
    }
    /**
     * The array must hold at least three elements, and only the first three are passed, in order.
     */
    suspend fun FlowCollector2.emitCombinedOfThree(values: Array<Any?>, transform: suspend (Any?, Any?, Any?) -> Any?) {
        emit(transform(values[0], values[1], values[2]))
    }
    suspend fun FlowCollector2.emitCombinedOfFour(values: Array<Any?>, transform: suspend (Any?, Any?, Any?, Any?) -> Any?) {
        emit(transform(values[0], values[1], values[2], values[3]))
    }
    suspend fun FlowCollector2.emitCombinedOfTwo(values: Array<Any?>, transform: suspend (Any?, Any?) -> Any?) {
        emit(transform(values[0], values[1]))
    }
}
