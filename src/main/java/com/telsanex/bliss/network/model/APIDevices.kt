/*
 * Holds devices keyed by string, a nullable next-delete date and a deletable flag; hashCode folds
 * the three fields with a factor of 31, counting a null date as 0.
 */
package com.telsanex.bliss.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class APIDevices(val devices : Map<String,APIDevice>, val dateNextDelete: String?, val deletable: Boolean) {
    // Hashed and printed in the order deletable, dateNextDelete, devices
    override fun hashCode(): Int {
        var result = deletable.hashCode()
        result = result * 31 + (dateNextDelete?.hashCode() ?: 0)
        return result * 31 + devices.hashCode()
    }

    override fun toString(): String =
            "APIDevices(deletable=$deletable, dateNextDelete=$dateNextDelete, devices=$devices)"
}
