package com.telsanex.contact.data.network

import androidx.annotation.Keep
import com.telsanex.contact.data.models.APIResult
import unnamed.ApiCall
import retrofit2.http.FormUrlEncoded as FormBody
import unnamed.FormField
import unnamed.GetRequest
import unnamed.Header
import unnamed.PostRequest

/**
 * Both calls identify the app through the same X-Application-Id header value.
 */
@Keep
interface RestInterface {
	/**
	 * Fetches the form setup for the app, as an APIResult.
	 */
	@GetRequest("api/contact")
	fun getForm(@Header("X-Application-Id") appId: String): ApiCall<APIResult>

	/**
	 * The body is form-encoded with FormModel[...] keys, so the author parameter fills the email
	 * field. The informations JSON goes in a header, not the body. The result is typed Any.
	 */
	@FormBody @PostRequest("api/contact/create")
	fun sendForm(
		@Header("X-Application-Id") appId: String,
		@Header("X-PrismaSupport-Infos") informationsJson: String,
		@FormField("FormModel[subject]") subject: String,
		@FormField("FormModel[email]") author: String,
		@FormField("FormModel[message]") content: String
	): ApiCall<Any>
}
