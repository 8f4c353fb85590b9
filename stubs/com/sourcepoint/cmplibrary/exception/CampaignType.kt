// Stands in for Sourcepoint's CMP library (not served): a campaign's legislation.
package com.sourcepoint.cmplibrary.exception

enum class CampaignType { GDPR }
