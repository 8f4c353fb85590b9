/*
 * Declares the HTTP endpoints as suspend functions that Retrofit implements, filling path
 * segments, query parameters, headers and bodies from the annotated parameters. Most methods
 * return a Response, so callers can check the status before using the body. getTicketByHash and
 * postTicketByHash return APIToken directly, so under Retrofit a non-2xx status throws
 * HttpException instead. Several paths take a ticket or token segment.
 */
package unnamed

import com.telsanex.bliss.network.model.APIDevices
import com.telsanex.bliss.network.model.APILastIssue
import com.telsanex.bliss.network.model.APIMonoBrandCatalog
import com.telsanex.bliss.network.model.APINews
import com.telsanex.bliss.network.model.APINewsInfo
import com.telsanex.bliss.network.model.APIPageContent
import com.telsanex.bliss.network.model.APIParutionCatalogElisa
import com.telsanex.bliss.network.model.APIParutionElisa
import com.telsanex.bliss.network.model.APIParutionElisaTOC
import com.telsanex.bliss.network.model.APIProduct
import com.telsanex.bliss.network.model.APIRights
import com.telsanex.bliss.network.model.APITitleParution
import com.telsanex.bliss.network.model.APIToken
import com.telsanex.bliss.network.model.ApiArticleTrackingEvent
import com.telsanex.bliss.network.model.ApiIssueTrackingEvent
import com.telsanex.bliss.network.model.ApiStoreInfo
import com.telsanex.bliss.network.model.ApiTracking
import com.telsanex.bliss.network.model.body.APIDevicesQueryBody
import com.telsanex.bliss.network.model.body.APIDevicesRemoveBody
import com.telsanex.bliss.network.model.body.APIParutions
import com.telsanex.bliss.network.model.body.APIReceiptsBody
import unnamed.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Interface Retrofit des requêtes de l'API.
 */
interface BlissApi {
    // region Queries
    @GET("v2/catalog/{id}/parutions")
    suspend fun getTitleParutions(@Path("id") id: String): Response<List<APITitleParution>>

    @GET("client/article/{ticket}/{articleId}")
    suspend fun getArticle(
        @Path("ticket") ticket: String,
        @Path("articleId") articleId: String,
        @Query("format") format: String?
    ): Response<ResponseBody>

    /**
     * The fixed x-source-id header is added to every call of this method only, not to
     * postTicketByHash on the same path.
     */
    @GET("client/ticket/byHash/{hashParution}")
    @Headers("x-source-id: preview")
    suspend fun getTicketByHash(@Path("hashParution") parution: String): APIToken

    /**
     * page is written into the path as its decimal text, so page 3 requests client/page/{token}/3;
     * a null format drops pageType.
     */
    @GET("client/page/{token}/{page}")
    suspend fun getPage(@Path("token") token: String, @Path("page") page: Int, @Query("pageType") format: String?): Response<APIPageContent>

    /**
     * Unlike getPage, pageType here is non-null, so it is always sent.
     */
    @GET("client/parution/{token}")
    suspend fun getParutionElisa(
        @Path("token") token: String,
        @Query("pageType") format: String
    ): Response<APIParutionElisa>



    /**
     * The query string is part of the relative URL, so field=brands goes with every call and
     * cannot be changed by the caller.
     */
    @GET("catalogApps/home?field=brands")
    suspend fun getStoreInfo(): Response<ApiStoreInfo>

    /**
     * The JSON array in the body is parsed into a list of APIProduct by the configured converter.
     */
    @GET("apps/productId")
    suspend fun getProducts(): Response<List<APIProduct>>

    /**
     * The parutions object is serialized as the request body by the configured converter.
     */
    @POST("v2/parution/getParutions")
    suspend fun getParutions(@Body parutions: APIParutions): Response<List<APILastIssue>>


    @Headers("Cache-Control: no-cache")
    @GET
    suspend fun fetchUncached(@Url url: String)

    //region News
    @GET("article/inf/{idMagazine}/{idArticle}")
    suspend fun getArticleInfo(@Path("idMagazine") idMagazine: String, @Path("idArticle") idArticle: String): Response<APINewsInfo>

    /**
     * A null articleIds omits the uuid parameter. Several ids must already be joined into this one
     * string by the caller.
     */
    @GET("article/getArticles")
    suspend fun getArticles(@Query("uuid") articleIds: String?): Response<List<APINews>>
    // endregion

    @POST("client/ticket/byHash/{hashParution}")
    suspend fun postTicketByHash(
        @Header("x-auth-provider") provider: String,
        @Path("hashParution") parution: String,
        @Query("article") articleId: String?,
        @Body body: Any?
    ): APIToken

    //endregion

    // region Preview API
    @GET("catalogApps/titres")
    suspend fun getTitleCatalog(@Query("withParution") nbParutions: Int): Response<APIMonoBrandCatalog>

    //endregion

    // region ElisaSDK
    @GET("client/toc/{id}")
    suspend fun getElisaTOC(@Path("id") id: String): Response<APIParutionElisaTOC>

    @POST("rights/getAllRights")
    suspend fun getRights(
        @Header("x-auth-provider") provider: String, @Header("x-version-ppr") version: Int?, @Body body: APIReceiptsBody
    ): Response<APIRights>

    // endregion

    // region Tracking
    @POST("parution/inc")
    suspend fun postIssueTracking(
        @Header("x-auth-provider") provider: String, @Body content: ApiTracking<ApiIssueTrackingEvent>
    ): Response<Unit>

    /**
     * Response<Unit> lets callers read the status code while the body is ignored.
     */
    @POST("article/inc")
    suspend fun postArticleTracking(
        @Header("x-auth-provider") provider: String, @Body content: ApiTracking<ApiArticleTrackingEvent>
    ): Response<Unit>
    // endregion

    // region Apps and Devices
    @POST("apps/getDeviceList")
    suspend fun getDeviceList(@Body body: APIDevicesRemoveBody): Response<APIDevices>

    /**
     * Same path as getDeviceList, and only the body type differs, so the request the server
     * receives depends on which body is serialized.
     */
    @POST("apps/getDeviceList")
    suspend fun getDeviceListByQuery(@Body body: APIDevicesQueryBody): Response<APIDevices>
    // endregion

    @GET("v2/catalogApps/parution/{id}")
    suspend fun getParutionCatalogElisa(@Path("id") id: String): Response<APIParutionCatalogElisa>

}
