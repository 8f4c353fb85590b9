package com.telsanex.bliss.network.model.body

import com.squareup.moshi.JsonClass
import unnamed.PurchaseInfo

/**
 * Body of rights/getAllRights: the store receipts, the shop credentials and the account's auth
 * payload.
 */
@JsonClass(generateAdapter = true)
data class APIReceiptsBody(
    val receipts: List<PurchaseInfo>,
    val prismaShop: APIPrismashopData?,
    val extraLoginData: Any?,
    val successURL: String?,
    val errorURL: String?
)
