package com.telsanex.bliss.network.model

import com.squareup.moshi.JsonClass
import com.telsanex.bliss.data.model.Right
import com.telsanex.bliss.data.model.Rights

/**
 * Answer of rights/getAllRights: the issues the user may read, signed by the server, and the
 * device and account errors.
 */
@JsonClass(generateAdapter = true)
data class APIRights(
    val signature: String?,
    val authorized: Boolean,
    val parutions: List<APIRightParution>?,
    val deviceError: NetworkRightError?,
    val accountError: NetworkRightError?
) {
    /** The rights to keep; the refresh time is now. */
    fun toRights() = Rights(
        signature = signature,
        isAuthorized = authorized,
        rights = parutions?.map { Right(it.hash, it.type, it.productId) } ?: listOf()
    )
}
