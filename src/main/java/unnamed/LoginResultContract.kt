package unnamed

import androidx.activity.result.contract.ActivityResultContracts

/** Launches the sign-in intent and hands back its result code and data. */
typealias LoginResultContract = ActivityResultContracts.StartActivityForResult
