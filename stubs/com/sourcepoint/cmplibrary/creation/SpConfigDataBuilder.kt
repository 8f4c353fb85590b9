// Stands in for Sourcepoint's CMP library (not served): its configuration and factory.
package com.sourcepoint.cmplibrary.creation

import android.app.Activity
import com.sourcepoint.cmplibrary.SpClient
import com.sourcepoint.cmplibrary.SpConsentLib
import com.sourcepoint.cmplibrary.StandInConsentLib
import com.sourcepoint.cmplibrary.data.network.util.CampaignsEnv
import com.sourcepoint.cmplibrary.model.MessageLanguage
import com.sourcepoint.cmplibrary.model.exposed.SpCampaign

/** The account, property, language, environment and campaigns of a consent library. */
data class SpConfig(
    val accountId: Int,
    val propertyId: Int,
    val propertyName: String,
    val messageLanguage: MessageLanguage,
    val campaignsEnv: CampaignsEnv,
    val messageTimeout: Long,
    val campaigns: List<SpCampaign>,
)

class SpConfigDataBuilder {
    private var accountId = 0
    private var propertyId = 0
    private var propertyName = ""
    private var language = MessageLanguage.ENGLISH
    private var env = CampaignsEnv.PUBLIC
    private var timeout = 10000L
    private val campaigns = mutableListOf<SpCampaign>()

    fun setAccountId(value: Int) = apply { accountId = value }
    fun setPropertyId(value: Int) = apply { propertyId = value }
    fun setPropertyName(value: String) = apply { propertyName = value }
    fun setMessLanguage(value: MessageLanguage) = apply { language = value }
    fun setCampaignsEnv(value: CampaignsEnv) = apply { env = value }
    fun setMessageTimeout(value: Long) = apply { timeout = value }
    fun unaryPlus(campaign: SpCampaign) { campaigns.add(campaign) }

    fun build() = SpConfig(accountId, propertyId, propertyName, language, env, timeout, campaigns.toList())
}

/** Builds the configuration from [block]. */
fun config(block: SpConfigDataBuilder.() -> Unit): SpConfig = SpConfigDataBuilder().apply(block).build()

/** The consent library of [activity], telling [spClient]. */
fun makeConsentLib(spConfig: SpConfig, activity: Activity, spClient: SpClient): SpConsentLib =
    StandInConsentLib(spConfig, activity, spClient)
