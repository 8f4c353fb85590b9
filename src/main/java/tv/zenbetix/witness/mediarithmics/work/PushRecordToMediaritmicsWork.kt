/*
 * Sends locally stored activity records to a remote user-activities endpoint as a WorkManager
 * coroutine job. doWork reads credentials and user fields from the input data and picks a
 * converter from the application context. It then loops: it loads a page of activities, parses
 * each into a NetworkEvent, converts the page to one JSON body, signs it and posts it. Having
 * nothing to send, a failed post or a thrown error cancels all work under the two sync tags.
 */
package tv.zenbetix.witness.mediarithmics.work

import android.content.Context
import android.provider.Settings
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.google.gson.Gson
import javax.crypto.spec.SecretKeySpec
import kotlin.text.Charsets
import tv.zenbetix.witness.mediarithmics.data.db.DataSource
import tv.zenbetix.witness.mediarithmics.data.db.DatabaseService
import tv.zenbetix.witness.mediarithmics.data.network.RestService
import tv.zenbetix.witness.mediarithmics.data.network.model.ActivityConverter
import tv.zenbetix.witness.mediarithmics.data.network.model.ActivityConverterCompat
import tv.zenbetix.witness.mediarithmics.data.network.model.NetworkEvent
import unnamed.AdvertisingIdProvider
import unnamed.MediarithmicsConverterFactory
import unnamed.SignatureHelper
import unnamed.WitnessState

/**
 * The data source is fetched once per worker instance from the application context.
 */
class PushRecordToMediaritmicsWork(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {

    companion object {
        private fun log(s: String) = WitnessState.log("TAG-MediarithmicsImpl -> $s ")
    }

    private val gson by lazy { Gson() }
    private val dataSource: DataSource = DatabaseService.getDataSource(applicationContext)

    override suspend fun doWork(): Result {
        // With an empty store, the one-off and repeating sync work are both cancelled and the run
        // still reports success.
        if (dataSource.hasActivities().not()) {
            log("no activity to send")
            val workManager = WorkManager.getInstance(applicationContext)
            workManager.cancelAllWorkByTag("tv.zenbetix.witness.mediarithmics.work.SYNC_DATA")
            workManager.cancelAllWorkByTag("tv.zenbetix.witness.mediarithmics.work.SYNC_DATA_REPEAT")
            return Result.success()
        } else {
            val context = applicationContext
            val activityConverter: ActivityConverter
            // An application that implements MediarithmicsConverterFactory supplies its own
            // converter; any other application gets ActivityConverterCompat.
            if (context is MediarithmicsConverterFactory) {
                activityConverter = context.mediarithmicsTrackingConverter.get()
                log("Mediarithmics : use custom converter ${activityConverter.javaClass.name}")
            } else {
                log("Mediarithmics : use compatibility converter")
                activityConverter = ActivityConverterCompat()
            }
            val datamartId = inputData.getString("ARG_DATAMART_ID")
            val appId = inputData.getString("ARG_APP_ID")
            val keyId = inputData.getString("ARG_KEY_ID")
            val secretKey = inputData.getString("ARG_SECRET_KEY")
            val email = inputData.getString("ARG_EMAIL")
            val zipcode = inputData.getString("ARG_ZIPCODE")
            val connected = inputData.getBoolean("ARG_CONNECTED", false)
            val accountType = inputData.getString("ARG_ACCOUNT_TYPE")
            val premium = inputData.getBoolean("ARG_PREMIUM", false)
            // Number of activities requested per post; 10 when the input lacks it.
            val pageSize = inputData.getInt("ARG_PAGE_SIZE", 10)
            // All four credentials must be non-empty; if one is missing, nothing is sent and no
            // work is cancelled.
            if (TextUtils.isEmpty(datamartId).not() && TextUtils.isEmpty(appId).not() && TextUtils.isEmpty(keyId).not()
                && TextUtils.isEmpty(secretKey).not()) {
                var advertId: String?
                try {
                    advertId = AdvertisingIdProvider.getInfo(context).id
                } catch (e: Exception) {
                    advertId = "ANDROID_" + Settings.Secure.getString(context.contentResolver, "android_id")
                }

                val clientId = "mob:and:raw:$advertId"
                val rs = RestService(WitnessState.isDebug)
                val startTime = System.currentTimeMillis()
                var success = false
                // Each pass handles one page. With a page size of 10 and 25 stored activities, if
                // every post succeeds and removal drops the posted rows, the passes post 10, 10
                // and 5 and the loop ends once hasActivities is false.
                do {
                    WitnessState.trace("ready to run")
                    val page = dataSource.getActivities(pageSize)
                    val pageTime = System.currentTimeMillis()
                    val eventList = ArrayList<NetworkEvent>()
                    for (activity in page) {
                        // Gson returns null for empty JSON; such entries are left out of the body
                        // but stay in page and are removed with it.
                        val networkEvent: NetworkEvent? = gson.fromJson(activity.json, NetworkEvent::class.java)
                        networkEvent?.let { eventList.add(it) }
                    }
                    val timeStamp = System.currentTimeMillis()
                    val deviceInfo = ActivityConverter.deviceInfo(context)
                    val data = ActivityConverter.Data(
                        clientId,
                        email,
                        zipcode,
                        eventList,
                        connected,
                        deviceInfo,
                        accountType,
                        premium
                    )
                    // The non-null assertions here and below hold because the check above rejected
                    // null and empty values.
                    val json = activityConverter.convertEventsToJsonActivity(appId!!, data)
                    val headers = HashMap<String, String>()
                    val url = "/v1/datamarts/${datamartId!!}/user_activities"
                    // HMAC-SHA256 signature of uri, key id, timestamp and body for the X-Mics-* headers
                    val message = url + "\n" + keyId!! + "\n" + timeStamp + "\n" + json
                    WitnessState.log("message : $message")
                    // The Mac held by SignatureHelper is initialised with the secret key on every
                    // pass before doFinal, which needs an initialised Mac. NO_WRAP keeps line
                    // breaks out of the header value.
                    val keySpec = SecretKeySpec(secretKey!!.toByteArray(Charsets.UTF_8), "HmacSHA256")
                    SignatureHelper.mac.init(keySpec)
                    val encode = Base64.encode(SignatureHelper.mac.doFinal(message.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
                    headers["X-Mics-Mac"] = String(encode, Charsets.UTF_8)
                    headers["X-Mics-Key-Id"] = keyId
                    // This must be the same timeStamp that went into the signed message.
                    headers["X-Mics-Ts"] = timeStamp.toString()
                    // Reset so that a pass which throws before a response arrives counts as
                    // failed.
                    success = false
                    try {
                        rs.postActivities(datamartId, json, headers).use { response ->
                            log("onResponse : $response")
                            if (response.isSuccessful) {
                                dataSource.removeActivities(page)
                                success = true
                            } else {
                                val responseCode = response.code
                                // On 404 or 401 the page is dropped; other error codes leave it
                                // stored. Either way, the sync work is cancelled and the loop
                                // ends.
                                if (responseCode == 404 || responseCode == 401) {
                                    dataSource.removeActivities(page)
                                }
                                val workManager = WorkManager.getInstance(applicationContext)
                                workManager.cancelAllWorkByTag("tv.zenbetix.witness.mediarithmics.work.SYNC_DATA")
                                workManager.cancelAllWorkByTag("tv.zenbetix.witness.mediarithmics.work.SYNC_DATA_REPEAT")
                                Log.e("TAG-MediarithmicsImpl", "onFailure", Throwable("response not successful : $responseCode"))
                                success = false
                            }
                        }
                    } catch (e: Throwable) {
                        Log.e("TAG-MediarithmicsImpl", "onFailure", e)
                        val workManager = WorkManager.getInstance(applicationContext)
                        workManager.cancelAllWorkByTag("tv.zenbetix.witness.mediarithmics.work.SYNC_DATA")
                        workManager.cancelAllWorkByTag("tv.zenbetix.witness.mediarithmics.work.SYNC_DATA_REPEAT")
                    }
                    log("send page => ${System.currentTimeMillis() - pageTime}")
                } while (dataSource.hasActivities() && success)
                log("send all activities => ${System.currentTimeMillis() - startTime}")
                // Depends only on the last pass: failure if its post failed or threw.
                return if (success) Result.success() else Result.failure()
            } else {
                // A null or empty key is logged as is; any other value is logged as ***.
                val maskedSecretKey = if (secretKey.isNullOrEmpty()) secretKey else "***"
                WitnessState.log("missing information datamartId: $datamartId | appId: $appId | secretKey : $maskedSecretKey | keyId : $keyId")
                return Result.success()
            }
        }
    }
}
