/*
 * Holds one colour string, used as the theme field of APIResult.
 */
package com.telsanex.contact.data.models

import androidx.annotation.Keep

@Keep
data class APIColor(val color: String)
