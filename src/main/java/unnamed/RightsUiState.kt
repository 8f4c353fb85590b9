/*
 * Models the rights states as a closed set, so a when over them must cover every case. Only Loaded
 * and Error carry data.
 */
package unnamed

/**
 * Where the user's reading rights stand, as the rights sync and the account screens show it.
 */
sealed class RightsUiState {
    object Initial : RightsUiState()

    object Loading : RightsUiState()

    object Updating : RightsUiState()

    object UnknowNoNetwork : RightsUiState()

    object MissingRights : RightsUiState()

    object ConnectionNeeded : RightsUiState()

    data class Loaded(val rights: RightsInfo) : RightsUiState()

    data class Error(val error: Throwable?, val message: String) : RightsUiState()

    companion object {
        val default: RightsUiState = Initial
    }
}

/**
 * The offer the account holds and the issues its rights cover.
 */
data class RightsInfo(val offerReference: String?, val parutionHashes: List<String>)
