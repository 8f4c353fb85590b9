/*
 * Keeps the user's consent choices in the default SharedPreferences as three JSON strings: one for
 * the overall status, one for accepted purposes and vendors, and one for the four Google consent
 * signals. loadUserConsentChoices reads each string into in-memory fields, and resets a group to
 * defaults when its string is absent or does not parse. applyConsentUpdate runs such a load,
 * derives a ConsentState from the fields, stores it in consentState and emits it on consentEvents.
 * saveUserConsentChoices writes only the groups that differ from memory, then reloads through the
 * same path, so memory follows what is stored. Construction registers the preference listener and
 * does the first load.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import androidx.core.content.edit
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import java.time.LocalDateTime
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * purposeId names the single purpose whose status getPurposeStatus reports; when it is null that
 * status is UNKNOWN whatever is stored.
 */
class ConsentManager(
    context: Context,
    private val purposeId: String?
) : ConsentProvider,
    SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Keys of the three JSON strings this class reads and writes; a key with no value loads its
     * group as defaults.
     */
    private val USER_CONSENT_STATUS_KEY: String = "sp.key.consent.status"
    private val USER_CONSENTS_KEY: String = "sp.gdpr.userConsent"
    private val USER_GOOGLE_CONSENT_KEY: String = "sp.key.googleConsents"

    /**
     * Set only through the setters during loadUserConsentChoices; saveUserConsentChoices compares
     * incoming lists with these by list equality, so the same entries in another order count as a
     * change and are rewritten.
     */
    private var acceptedVendors = emptyList<String>()
    private var acceptedPurposes = emptyList<String>()
    /**
     * The context's default preferences; init registers this instance on them as the change
     * listener.
     */
    private val sharedPreferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    // Its state will be restored from SharedPreferences
    private var consentData = ConsentData()
    private var googleConsent = GoogleConsent()

    /**
     * Replaced as a whole by every applyConsentUpdate; the init block below replaces this
     * all-UNKNOWN start value before construction finishes.
     */
    var consentState = ConsentState(
        ConsentStatus.UNKNOWN,
        ConsentStatus.UNKNOWN,
        GoogleConsent(),
        null,
        emptyList(),
        emptyList()
    )
    /**
     * replay = 1 keeps the latest state, so a collector that subscribes late gets it at once.
     */
    private val mutableConsentEvents = MutableSharedFlow<ConsentState>(replay = 1)
    /**
     * distinctUntilChanged drops a state equal to the one last delivered, so a reload that finds
     * nothing new reaches collectors only once.
     */
    val consentEvents: Flow<ConsentState> = mutableConsentEvents.asSharedFlow().distinctUntilChanged()

    /**
     * Example: purposeId "p1", stored status with hasConsentData true and acceptedPurposes ["p2"]
     * gives DECLINED; with ["p1","p2"] it gives GRANTED.
     */
    fun getPurposeStatus(): ConsentStatus {
        return when {
            purposeId == null -> ConsentStatus.UNKNOWN
            // No stored status means NOT_ANSWERED even when purpose lists were loaded.
            !consentData.hasConsentData -> ConsentStatus.NOT_ANSWERED
            acceptedPurposes.contains(purposeId) -> ConsentStatus.GRANTED
            else -> ConsentStatus.DECLINED
        }
    }

    /**
     * Kotlin runs property initializers and init blocks in source order, so this block sits after
     * the fields that applyConsentUpdate reads and the flow it emits to; placed above them it
     * would see them uninitialized.
     */
    init {
        sharedPreferences.registerOnSharedPreferenceChangeListener(this)
        applyConsentUpdate {
            loadUserConsentChoices()
            logConsentString()
        }
    }

    /**
     * Runs the block first so the fields it loads feed the state built below.
     */
    private fun applyConsentUpdate(block: ConsentManager.() -> Unit) {
        this.block()
        // Example: hasConsentData true and consentedToAny false gives DECLINED; hasConsentData
        // false gives NOT_ANSWERED whatever consentedToAny holds.
        val status = when {
            !consentData.hasConsentData ->  ConsentStatus.NOT_ANSWERED
            consentData.consentedToAny ->  ConsentStatus.GRANTED
            else -> ConsentStatus.DECLINED
        }
        val newState = ConsentState(status, getPurposeStatus(), googleConsent, consentData.consentDate, acceptedVendors, acceptedPurposes)
        // consentState is set at once, but the emit runs on a coroutine in the process's
        // lifecycleScope and may reach collectors after this returns.
        consentState = newState
        logMessage("CMP - consent $newState")
        // emit is a suspend call and this function is not, so the emit runs in a coroutine
        // launched on the process-wide lifecycle scope.
        val coroutineScope = ProcessLifecycleOwner.get().lifecycleScope
        coroutineScope.launch { mutableConsentEvents.emit(newState) }
    }

    private fun logConsentString() {
        // The TC string is read only for logging; the listener calls this again whenever that key
        // changes.
        logMessage("CMP - loadConsentString IABTCF_TC_STRING -> ${sharedPreferences.getString("IABTCF_TCString", null)}")
    }

    // Try to retrieve the data coming from User Consent Status, User Consents and User Google
    // Consent from SharedPreferences.
    fun loadUserConsentChoices() {

        // User Consent Status
        sharedPreferences.getString(USER_CONSENT_STATUS_KEY, null).let { consentStatusStr ->
            if(consentStatusStr != null) {
                // The try also covers LocalDateTime.parse, so a malformed date resets the whole
                // status group, as malformed JSON does.
                try {
                    val jsonObject = JSONObject(consentStatusStr)
                    // optBoolean gives false for a missing key, so a stored "{}" loads as
                    // hasConsentData false and later as NOT_ANSWERED.
                    val hasConsentData = jsonObject.optBoolean("hasConsentData")
                    val consentedToAny = jsonObject.optBoolean("consentedToAny")
                    // optString gives an empty string for a missing key, and takeIf turns that
                    // into a null date.
                    val consentDate =
                        jsonObject.optString("consentDate").takeIf { it.isNotEmpty() }

                    val udConsentData = ConsentData(
                        hasConsentData = hasConsentData,
                        consentedToAny = consentedToAny,
                        consentDate = consentDate?.let { LocalDateTime.parse(it) }
                    )
                    setConsentData(udConsentData)
                } catch (e: Exception) {
                    logMessage("CMP - loadUserConsentChoices USER_CONSENT_STATUS_KEY ERROR")
                    setConsentData(ConsentData())
                }
            } else {
                logMessage("CMP - loadUserConsentChoices USER_CONSENT_STATUS_KEY NOT FOUND")
                setConsentData(ConsentData())
            }
        }

        // User Consents
        sharedPreferences.getString(USER_CONSENTS_KEY, null).let { userConsentStr ->
            if(userConsentStr != null) {
                try {
                    val jsonObject = JSONObject(userConsentStr)
                    // optJSONArray is null when the key is missing or not an array, and the list
                    // then falls back to empty.
                    val acceptedPurposes = jsonObject.optJSONArray("acceptedPurposes")?.let {
                        (0 until it.length()).map { index -> it.getString(index) }
                    } ?: emptyList()
                    setAcceptedPurposes(acceptedPurposes)

                    // Purposes are already set when this line runs; if the vendor array throws,
                    // the catch clears both lists.
                    val acceptedVendors = jsonObject.optJSONArray("acceptedVendors")?.let {
                        (0 until it.length()).map { index -> it.getString(index) }
                    } ?: emptyList()
                    setAcceptedVendors(acceptedVendors)
                } catch (e: Exception) {
                    logMessage("CMP - loadUserConsentChoices USER_CONSENTS_KEY ERROR")
                    setAcceptedPurposes(emptyList())
                    setAcceptedVendors(emptyList())
                }
            } else {
                logMessage("CMP - loadUserConsentChoices USER_CONSENTS_KEY NOT FOUND")
                setAcceptedPurposes(emptyList())
                setAcceptedVendors(emptyList())
            }
        }

        // User Google Consent
        sharedPreferences.getString(USER_GOOGLE_CONSENT_KEY, null).let { userConsentStr ->
            if(userConsentStr != null) {
                try {
                    val jsonObject = JSONObject(userConsentStr)
                    // optInt gives 0 for a missing or non-numeric field, and that 0 goes through
                    // fromValue like any stored number.
                    val analyticsStorage = ConsentStatus.fromValue(jsonObject.optInt("analyticsStorage"))
                    val adStorage = ConsentStatus.fromValue(jsonObject.optInt("adStorage"))
                    val adUserData = ConsentStatus.fromValue(jsonObject.optInt("adUserData"))
                    val adPersonalization = ConsentStatus.fromValue(jsonObject.optInt("adPersonalization"))
                    setGoogleConsent(GoogleConsent(analyticsStorage, adStorage, adUserData, adPersonalization))
                } catch (e: Exception) {
                    logMessage("CMP - loadUserConsentChoices USER_GOOGLE_CONSENT_KEY ERROR")
                    setGoogleConsent(GoogleConsent())
                }
            } else {
                logMessage("CMP - loadUserConsentChoices USER_GOOGLE_CONSENT_KEY NOT FOUND")
                setGoogleConsent(GoogleConsent())
            }
        }
    }

    // Try to save the consent choices of the user in SharedPreferences
    fun saveUserConsentChoices(cd: ConsentData?, googleConsent: GoogleConsent, purposes: List<String>, vendors: List<String>) {
        logMessage("CMP - saveUserConsentChoices called consentData=$cd, googleConsent=$googleConsent")

        // A null ConsentData ends the call before any write, even when purposes, vendors or Google
        // consent differ.
        val consentData = cd ?: return

        // When all four match memory, nothing is written, reloaded or emitted.
        if (consentData == this.consentData && purposes == acceptedPurposes && vendors == acceptedVendors && googleConsent == this.googleConsent) {
            logMessage("CMP - saveUserConsentChoices - Ignore up-to-date consent information")
            return
        }

        // Update consentData if needed
        if (consentData != this.consentData) {
            logMessage("CMP - saveUserConsentChoices - Update consentData - new consentData=$consentData, existingConsentData=${this.consentData}")
            // A null consentDate makes org.json drop the key, and loading then maps the missing
            // key back to a null date.
            val jsonObject = JSONObject().apply {
                put("hasConsentData", consentData.hasConsentData)
                put("consentedToAny", consentData.consentedToAny)
                put("consentDate", consentData.consentDate)
            }
            // The androidx edit extension applies by default, which updates the in-memory
            // preferences at once, so the reload at the end already reads the new values.
            sharedPreferences.edit {
                putString(USER_CONSENT_STATUS_KEY, jsonObject.toString())
            }
        } else {
            logMessage("CMP - saveUserConsentChoices - Ignore up-to-date consentData")
        }

        // Update purposes and vendors if needed
        if (purposes != acceptedPurposes || vendors != acceptedVendors) {
            logMessage("CMP - saveUserConsentChoices - Update Purposes and Vendors")
            val jsonObject = JSONObject().apply {
                put("acceptedPurposes", JSONArray().also { purposes.forEach { purpose -> it.put(purpose) } })
                put("acceptedVendors", JSONArray().also { vendors.forEach { vendor -> it.put(vendor) } })
            }
            sharedPreferences.edit {
                putString(USER_CONSENTS_KEY, jsonObject.toString())
            }
        } else {
            logMessage("CMP - saveUserConsentChoices - Ignore up-to-date purposes and vendors")
        }

        // Update Google consent if needed
        if (googleConsent != this.googleConsent) {
            logMessage("CMP - saveUserConsentChoices - Update Google Consent")
            val jsonObject = JSONObject().apply {
                put("analyticsStorage", googleConsent.analyticsStorage.value)
                put("adStorage", googleConsent.adStorage.value)
                put("adUserData", googleConsent.adUserData.value)
                put("adPersonalization", googleConsent.adPersonalization.value)
            }
            sharedPreferences.edit {
                putString(USER_GOOGLE_CONSENT_KEY, jsonObject.toString())
            }
        } else {
            logMessage("CMP - saveUserConsentChoices - Ignore up-to-date google consent")
        }

        // Memory is refreshed by reloading from preferences, not by assigning the arguments.
        // Writes to this class's own keys are ignored by the listener, so this call does the only
        // reload.
        applyConsentUpdate {
            loadUserConsentChoices()
        }
    }

    /**
     * The four setters are called only from loadUserConsentChoices; each stores the value and logs
     * it.
     */
    private fun setAcceptedPurposes(acceptedPurposes: List<String>) {
        this.acceptedPurposes = acceptedPurposes
        logMessage("CMP - acceptedPurposes ${this.acceptedPurposes}")
    }

    private fun setAcceptedVendors(acceptedVendors: List<String>) {
        this.acceptedVendors = acceptedVendors
        logMessage("CMP - acceptedVendors ${this.acceptedVendors}")
    }

    private fun setConsentData(consentData: ConsentData) {
        this.consentData = consentData
        logMessage("CMP - consentData ${this.consentData}")
    }

    private fun setGoogleConsent(googleConsent: GoogleConsent) {
        this.googleConsent = googleConsent
        logMessage("CMP - googleConsent ${this.googleConsent}")
    }

    /**
     * Only two keys matter here: the TC string is just logged, and a null key, which newer Android
     * versions report when the preferences are cleared, reloads everything and emits. Changes to
     * this class's own keys fall through.
     */
    override fun onSharedPreferenceChanged(preferences: SharedPreferences, key: String?) {
        when (key) {
            "IABTCF_TCString" -> logConsentString()
            null -> {
                applyConsentUpdate {
                    loadUserConsentChoices()
                }
            }
        }
    }
}
