/*
 * Sets loading state, fetches the vendor, then sets success or an error holding the failure's
 * message.
 */
package unnamed

internal suspend fun ConsentFetchOwner.fetchVendor(vendorId: String) {
    state.value = LoadingState
    val result = repository.fetch(vendorId).fold(
        onSuccess = { SuccessState(ResultMessage.SUCCESS) },
        onFailure = { throwable -> ErrorState(throwable.message) }
    )
    state.value = result
}
