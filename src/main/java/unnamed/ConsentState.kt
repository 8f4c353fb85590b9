/*
 * Defines the consent model the app passes around. ConsentState bundles the overall and purpose
 * answers, the Google consent-mode answers, the update time and the accepted vendors and purposes,
 * and each listener receives it whole. ConsentStatus maps each answer to a stored integer and
 * back, so reading a stored value never fails. logMessage sends debug text to Timber.
 */
package unnamed

import java.time.LocalDateTime
import timber.log.Timber

/** A source of the user's consent choices; the app's is [ConsentManager]. */
interface ConsentProvider

/** Told of each new consent state. */
interface ConsentListener {
    fun onConsentUpdate(consent: ConsentState)
}

/** The user's consent: overall, for the app's purpose, for Google services, and what was accepted. */
data class ConsentState(
    val status: ConsentStatus,
    val purposeStatus: ConsentStatus,
    val googleConsent: GoogleConsent,
    val lastUpdate: LocalDateTime?,
    val vendors: List<String>,
    val purposes: List<String>,
)

/** A consent answer; [value] is how it is stored. */
enum class ConsentStatus(val value: Int) {
    /**
     * The stored integers must stay distinct, because fromValue returns the first entry whose
     * value matches; for example, 2 reads back as GRANTED.
     */
    UNKNOWN(0),
    NOT_ANSWERED(1),
    GRANTED(2),
    DECLINED(3);

    /**
     * Only GRANTED counts as granted; NOT_ANSWERED, DECLINED and UNKNOWN all return false.
     */
    fun isGranted() = this == GRANTED

    companion object {
        /** An unknown stored value reads as UNKNOWN. */
        fun fromValue(value: Int) = entries.firstOrNull { it.value == value } ?: UNKNOWN
    }
}

/** Whether the user answered, agreed to anything, and when. */
data class ConsentData(
    val hasConsentData: Boolean = false,
    val consentedToAny: Boolean = false,
    val consentDate: LocalDateTime? = null,
)

/** The Google consent-mode answers. */
data class GoogleConsent(
    val analyticsStorage: ConsentStatus = ConsentStatus.UNKNOWN,
    val adStorage: ConsentStatus = ConsentStatus.UNKNOWN,
    val adUserData: ConsentStatus = ConsentStatus.UNKNOWN,
    val adPersonalization: ConsentStatus = ConsentStatus.UNKNOWN,
)

fun logMessage(message: String) {
    Timber.d(message)
}
