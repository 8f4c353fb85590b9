/*
 * Holds a required brand list; as a plain class, its equality is identity.
 */
package com.telsanex.bliss.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class APIStoreData(
    val brands: List<APIBrand>
)
