/*
 * Checks the account's devices screen. After the app signs in, the test calls the rights service
 * as a second device. The screen then lists two devices, and removing the other one leaves one.
 * The base URL is set before the shell is built, and the account client gets an OkHttp client with
 * the AccountServiceStandIn interceptor. Navigation goes through the account tab and the "My
 * devices" text.
 */
package com.telsanex.bliss.ui.devices

import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.milibris.standalone.app.nationalgeographic.R
import com.telsanex.avengers.kiosk.ui.settle
import com.telsanex.avengers.ui.main.MainActivityImpl
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import standin.AccountServiceStandIn
import stubs.bliss.ContentServer
import unnamed.BlissApiSettings
import unnamed.ConnectApiClient
import unnamed.ConnectRemote
import unnamed.ConnectSdk
import unnamed.TorviToClient
import unnamed.accountManager
import unnamed.signIn

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class DeviceListTest {
    private val server = ContentServer()

    @After
    fun tearDown() = server.shutdown()

    /** Another phone of the account calls the rights service with the account's token. */
    private fun signInOnAnotherDevice(deviceId: String) {
        // Reads the access token stored under "pmc", so this has to run after signIn.
        val token = TorviToClient.instance!!.accountManager.getAccessToken("pmc")!!.token
        // The body holds an empty receipts array and extraLoginData with the token, a device id
        // and the name "Tablet " plus that id; the test later looks for that name in the list.
        val body = JSONObject().put("receipts", org.json.JSONArray())
            .put("extraLoginData", JSONObject().put("jwt", token).put("deviceId", deviceId).put("deviceName", "Tablet $deviceId"))
        // The response is closed unread; only what the call does on the server matters here.
        OkHttpClient().newCall(
            Request.Builder().url(BlissApiSettings.baseUrl + "rights/getAllRights")
                .post(body.toString().toRequestBody("application/json".toMediaType())).build()
        ).execute().close()
    }

    private fun clickText(activity: android.app.Activity, text: String) {
        val found = ArrayList<android.view.View>()
        activity.window.decorView.findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT)
        // single fails unless exactly one view matches the text.
        found.single().performClick()
    }

    @Test
    fun theAccountsDevicesAreListedAndAnotherOneIsRemoved() {
        BlissApiSettings.baseUrl = server.start()
        ConnectApiClient.httpClient = OkHttpClient.Builder().addInterceptor(AccountServiceStandIn()).build()
        val activity = Robolectric.buildActivity(MainActivityImpl::class.java).setup().get()
        runBlocking {
            (ConnectSdk.instance.config.apiClient.remote as ConnectRemote).service.value
                .signIn(TorviToClient.instance!!.accountManager, "reader@example.com", "secret", true)
        }
        settle()
        signInOnAnotherDevice("tablet-1")

        // The account tab's profile offers the devices screen.
        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.graph_account
        settle()
        clickText(activity, "My devices")
        settle()
        val list = activity.findViewById<RecyclerView>(R.id.rv_profile_devices)
        // Two devices, this app's own sign-in and the one registered above; the count label must
        // agree.
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals("2", activity.findViewById<TextView>(R.id.tv_count_devices).text.toString())

        // Finds the row whose first child shows the tablet's name, then clicks that row's third
        // child.
        val tablet = (0 until list.childCount).map { list.getChildAt(it) }
            .first { (it as android.view.ViewGroup).getChildAt(0).let { name -> (name as TextView).text == "Tablet tablet-1" } }
        (tablet as android.view.ViewGroup).getChildAt(2).performClick()
        settle()
        // One device is left after the removal.
        assertEquals(1, list.adapter!!.itemCount)
    }
}
