/*
 * Models the getForm response: app identifiers, label, theme colour and message strings.
 */
package com.telsanex.contact.data.models

import androidx.annotation.Keep

@Keep
data class APIResult(
	val appId: String,
	val app: String,
	val label: String,
	val theme: APIColor,
	val messages: List<String>
)
