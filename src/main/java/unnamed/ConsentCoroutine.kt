package unnamed

import kotlinx.coroutines.CoroutineScope

/**
 * Builds the coroutine block that launches the consent screen.
 */
fun ConsentCoroutine(
    consentConfig: ConsentConfig,
    launcher: IntentLauncher,
    isPremium: Boolean,
): suspend CoroutineScope.() -> Unit = {
    launcher.launch(
        ConsentRequest(
            384,
            "YOUR_PROPERTY_NAME",
            34972,
            "YOUR_PM_ID",
            false,
            false,
            consentConfig.extraId,
            false,
            false,
            isPremium,
            "NGE",
        ),
    )
}
