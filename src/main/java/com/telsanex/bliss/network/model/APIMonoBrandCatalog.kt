/*
 * Holds the catalog's title list, read from the required key "titres".
 */
package com.telsanex.bliss.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class APIMonoBrandCatalog(@Json(name = "titres") val titles: List<APIMonoBrandTitle>)
