// Stands in for Sourcepoint's CMP library (not served): the consents given and a campaign.
package com.sourcepoint.cmplibrary.model.exposed

import com.sourcepoint.cmplibrary.exception.CampaignType

/** The GDPR answer: the purposes (categories) and vendors accepted. */
data class GDPRConsent(
    val acceptedCategories: List<String>,
    val acceptedVendors: List<String>,
    val consentedToAll: Boolean,
)

data class SPGDPRConsent(val consent: GDPRConsent)

data class SPConsents(val gdpr: SPGDPRConsent?)

data class TargetingParam(val key: String, val value: String)

data class SpCampaign(val campaignType: CampaignType, val targetingParams: List<TargetingParam>)
