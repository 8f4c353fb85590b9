package com.telsanex.data.model.magazine

/** A title (brand) as the catalog's brand queries map it. */
data class Brand(
    val slug: String,
    val name: String?,
    val description: String?,
    val logoUrl: String?,
    val publisher: String?,
    val clubSuscribable: Boolean,
)
