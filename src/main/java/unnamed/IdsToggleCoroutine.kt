/*
 * Adds the given ids to the repository's store when enable is true, or removes them when it is
 * false, then refreshes the repository and returns true. invokeSuspend is a state machine on
 * label: 0 starts the add or remove, 1 and 2 resume after it, and 3 resumes after the refresh.
 * invoke builds a fresh instance on each call, so every run starts at label 0.
 */
package unnamed

class IdsToggleCoroutine(
    @JvmField val enable: Boolean,
    @JvmField val repository: SelectionRepository,
    @JvmField val ids: List<*>,
    continuation: AnyContinuation?
) : kd6(1, continuation), Function1<Any?, Any?> {
    @JvmField
    var label = 0

    override fun create(completion: AnyContinuation): AnyContinuation {
        return IdsToggleCoroutine(enable, repository, ids, completion)
    }

    override fun invoke(completion: Any?): Any? {
        return (create(completion as AnyContinuation) as IdsToggleCoroutine).invokeSuspend(Unit)
    }

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = CoroutineIntrinsics.COROUTINE_SUSPENDED
        val repository = this.repository
        when (label) {
            0 -> {
                Results.throwOnFailure(result)
                if (enable) {
                    val block = AddIdsBlock(repository.store, ids, null)
                    label = 1
                    if (block.invoke(this) === suspended) {
                        return suspended
                    }
                } else {
                    val block = RemoveIdsBlock(repository.store, ids, null)
                    label = 2
                    if (block.invoke(this) === suspended) {
                        return suspended
                    }
                }
            }
            1, 2 -> Results.throwOnFailure(result)
            3 -> {
                Results.throwOnFailure(result)
                return true
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        // Both the add and remove paths reach the refresh, whether they finished at once or
        // resumed.
        label = 3
        if (SelectionRepository.refresh(repository, this) === suspended) {
            return suspended
        }
        return true
    }
}
