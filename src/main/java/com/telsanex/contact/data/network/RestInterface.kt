/*
 * Declares the contact feature's Retrofit calls: getForm reads an APIResult, sendForm posts a
 * message; each passes the application id in X-Application-Id.
 */
package com.telsanex.contact.data.network

import androidx.annotation.Keep
import com.telsanex.contact.data.models.APIResult
import retrofit2.Call
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Field
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

@Keep
interface RestInterface {
	@GET("api/contact")
	fun getForm(@Header("X-Application-Id") appId: String): Call<APIResult>

	/**
	 * Fields go form-encoded under FormModel[...] keys; the reply body stays untyped as Any.
	 */
	@FormUrlEncoded @POST("api/contact/create")
	fun sendForm(
		@Header("X-Application-Id") appId: String,
		@Header("X-PrismaSupport-Infos") informationsJson: String,
		@Field("FormModel[subject]") subject: String,
		@Field("FormModel[email]") author: String,
		@Field("FormModel[message]") content: String
	): Call<Any>
}
