// Stands in for Sourcepoint's CMP library (not served): the campaigns' environment.
package com.sourcepoint.cmplibrary.data.network.util

enum class CampaignsEnv { STAGE, PUBLIC }
