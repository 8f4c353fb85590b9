/*
 * Carries the consent screen's settings to the consent activity as intent extras and builds the
 * consent library from them there. ConsentRequest writes the extras under the keys in its
 * companion, and ConsentLibBuilder reads them back from the activity's intent and passes them into
 * the library's configuration. The SPConsents extensions then turn the library's answer into the
 * app's consent status, the Google consent-mode values and the list of accepted vendors.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import com.sourcepoint.cmplibrary.SpClient
import com.sourcepoint.cmplibrary.SpConsentLib
import com.sourcepoint.cmplibrary.creation.SpConfigDataBuilder
import com.sourcepoint.cmplibrary.creation.makeConsentLib
import com.sourcepoint.cmplibrary.model.exposed.SPConsents
import java.time.LocalDateTime
import tv.zenbetix.adsmanager.cmp.ConsentActivity

/**
 * The consent screen's request, as the intent that opens [ConsentActivity]: the CMP account and
 * property, the privacy manager, and what the campaign targets. The consent screen's launcher
 * (the settings screen's contract, kind 2) aims it at the activity.
 */
class ConsentRequest(
    accountId: Int,
    propertyName: String,
    propertyId: Int,
    privacyManagerId: String,
    useStageEnv: Boolean,
    fromSettings: Boolean,
    extraId: String?,
    useCustomUI: Boolean,
    usePaywall: Boolean,
    isPremium: Boolean,
    product: String,
) : Intent() {
    /**
     * Only extras are set here; the target activity is set by whoever launches the intent.
     */
    init {
        putExtra(ACCOUNT_ID, accountId)
        putExtra(PROPERTY_NAME, propertyName)
        putExtra(PROPERTY_ID, propertyId)
        putExtra(PRIVACY_MANAGER_ID, privacyManagerId)
        putExtra(USE_STAGE_ENV, useStageEnv)
        putExtra(FROM_SETTINGS, fromSettings)
        putExtra(EXTRA_ID, extraId)
        putExtra(USE_CUSTOM_UI, useCustomUI)
        putExtra(USE_PAYWALL, usePaywall)
        putExtra(IS_PREMIUM, isPremium)
        putExtra(PRODUCT, product)
    }

    /**
     * These keys link the writer and the reader: ConsentLibBuilder reads the same constants, so
     * renaming one changes both sides.
     */
    companion object {
        const val ACCOUNT_ID = "accountId"
        const val PROPERTY_NAME = "propertyName"
        const val PROPERTY_ID = "propertyId"
        const val PRIVACY_MANAGER_ID = "privacyManagerId"
        const val USE_STAGE_ENV = "useStageEnv"
        const val FROM_SETTINGS = "fromSettings"
        const val EXTRA_ID = "extraId"
        const val USE_CUSTOM_UI = "useCustomUI"
        const val USE_PAYWALL = "usePaywall"
        const val IS_PREMIUM = "isPremium"
        const val PRODUCT = "product"
    }
}

/** How the CMP's vendors are known to the app: vendor id to the app's name for it. */
class CmpConfig(val vendorMapping: Map<String, String>)

/** The consent store's CMP settings; the app maps no vendor of its own. */
val ConsentManager.config: CmpConfig get() = CmpConfig(emptyMap())

/** A holder the consent library is put in once built, so its client can reach it. */
class ValueHolder {
    /**
     * Starts as null and is untyped, so readers must check and cast it.
     */
    var value: Any? = null
}

/**
 * Builds the consent library of [activity] (merged lambda, [kind] 1) for the request the consent
 * screen was opened with, telling [client].
 */
class ConsentLibBuilder(
    private val activity: Activity,
    private val client: SpClient,
    private val config: ConsentConfig,
    private val debugMode: Boolean,
    private val kind: Int,
) : () -> SpConsentLib {
    override fun invoke(): SpConsentLib {
        // Reads the intent the activity was started with, so the settings arrive only if the
        // activity was opened with these extras.
        val request = activity.intent
        val spConfig = SpConfigDataBuilder().also {
            // Missing extras fall back to defaults: account and property ids 0, an empty name and
            // product, paywall and premium false, and the stage environment follows debugMode.
            SpConfigLambda(
                request.getIntExtra(ConsentRequest.ACCOUNT_ID, 0),
                request.getIntExtra(ConsentRequest.PROPERTY_ID, 0),
                request.getStringExtra(ConsentRequest.PROPERTY_NAME).orEmpty(),
                request.getBooleanExtra(ConsentRequest.USE_STAGE_ENV, debugMode),
                request.getBooleanExtra(ConsentRequest.USE_PAYWALL, false),
                request.getBooleanExtra(ConsentRequest.IS_PREMIUM, false),
                request.getStringExtra(ConsentRequest.PRODUCT).orEmpty(),
            ).invoke(it)
        }.build()
        // The library is bound to this activity and reports to client.
        return makeConsentLib(spConfig, activity, client)
    }
}

/**
 * The answer as the consent store keeps it: answered now, and consented to something when a
 * purpose, or a vendor the app maps (any vendor when it maps none), was accepted.
 */
fun SPConsents.toConsentStatus(vendorMapping: Map<String, String>): ConsentData? = gdpr?.consent?.let { consent ->
    val vendors = consent.acceptedVendors.filter { vendorMapping.isEmpty() || it in vendorMapping }
    // The result is null when the answer has no GDPR consent. Example: with no mapping, accepted
    // vendors [v1] and no categories, the result is consented; with the mapping {v2}, the same
    // answer is not consented. The time recorded is the local now.
    ConsentData(true, consent.acceptedCategories.isNotEmpty() || vendors.isNotEmpty(), LocalDateTime.now())
}

/** Google's consent mode follows the answer: granted when everything was accepted. */
fun SPConsents.toPurposeGrants(): GoogleConsent {
    // consentedToAll being null or false gives DECLINED, and all four consent-mode values always
    // share one status.
    val status = if (gdpr?.consent?.consentedToAll == true) ConsentStatus.GRANTED else ConsentStatus.DECLINED
    return GoogleConsent(status, status, status, status)
}

/** The vendors accepted. */
fun SPConsents.toVendorGrants(): List<String> = gdpr?.consent?.acceptedVendors ?: emptyList()
