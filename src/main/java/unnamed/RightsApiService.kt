/*
 * Builds the content API client for the rights calls. The secondary constructor creates a Retrofit
 * client with Moshi conversion on the given base URL. postRights forwards its arguments to
 * getRights unchanged.
 */
package unnamed

import com.squareup.moshi.Moshi
import com.telsanex.bliss.network.model.APIRights
import com.telsanex.bliss.network.model.body.APIReceiptsBody
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Holds the content api for the rights calls (rights/getAllRights).
 */
class RightsApiService(val api: BlissApi) {
    /**
     * Retrofit requires the base URL to end with a slash, or build throws.
     */
    constructor(okHttpClient: OkHttpClient, moshi: Moshi, baseUrl: String = BlissApiSettings.baseUrl) :
        this(createBlissApi(okHttpClient, moshi, baseUrl))
}

/** Builds the Retrofit client of the content api on [baseUrl]. */
internal fun createBlissApi(okHttpClient: OkHttpClient, moshi: Moshi, baseUrl: String = BlissApiSettings.baseUrl): BlissApi =
    Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(okHttpClient)
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .build()
        .create(BlissApi::class.java)

/** The rights call under the name the rights helper uses. */
internal suspend fun BlissApi.postRights(provider: String, version: Int?, body: APIReceiptsBody): retrofit2.Response<APIRights> =
    getRights(provider, version, body)
