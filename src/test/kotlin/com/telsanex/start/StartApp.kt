/*
 * Runs the app as a device launch would, inside a single test. It points every external service
 * the app talks to at in-process servers or interceptors and runs the manifest's startup
 * initializers. It then follows the chain of activities from the launcher, or from a VIEW uri.
 * Each hop builds the activity the last intent names, idles the main looper for three seconds and
 * looks for the next started intent, stopping when there is none or after MAX_HOPS. report prints
 * the final activity and its visible view tree and renders the window to target/screen.png.
 */
package com.telsanex.start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.time.Duration
import androidx.startup.InitializationProvider
import okhttp3.OkHttpClient
import org.junit.Test
import standin.AccountServiceStandIn
import standin.FacebookLoginStandIn
import stubs.bliss.ContentServer
import unnamed.BlissApiSettings
import unnamed.ContactConfig
import unnamed.MediarithmicsSettings
import stubs.contact.ContactServer
import stubs.mediarithmics.MediarithmicsServer
import unnamed.ConnectApiClient
import unnamed.FacebookLogin
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (see README): does the host's part. It launches the launcher activity, or
 * RoutingActivity for a VIEW uri given as -Duri=..., follows the activities they start, then
 * prints the activity reached, its visible views, and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        // The stand-in servers run in this process, and the app's settings point at them before the
        // application (and its graph) starts.
        BlissApiSettings.baseUrl = ContentServer().start()
        // The account client's HTTP calls are answered by this interceptor instead of the network.
        ConnectApiClient.httpClient = OkHttpClient.Builder().addInterceptor(AccountServiceStandIn()).build()
        // Facebook sign-in completes as this address without any Facebook session.
        FacebookLogin.client = FacebookLoginStandIn("facebook.user@example.org")
        ContactConfig.baseUrl = ContactServer(ContactConfig.appId).start()
        // The mediarithmics datamart and key of this run, known to its stand-in.
        MediarithmicsSettings.apply { datamartId = "1"; appId = "app"; keyId = "start-key"; secretKey = "start-secret" }
        // The server accepts only this key and secret pair, the same one written into the settings
        // just above.
        val mediarithmics = MediarithmicsServer(mapOf("start-key" to "start-secret"))
        MediarithmicsSettings.baseUrl = mediarithmics.start()
        val context = RuntimeEnvironment.getApplication()
        // Installed by hand, as from an APK: no installer recorded.
        shadowOf(context.packageManager).setInstallSourceInfo(context.packageName, null, null)
        // Android runs the startup initializers the manifest lists from their content provider.
        Robolectric.setupContentProvider(InitializationProvider::class.java, context.packageName + ".androidx-startup")
        // A blank -Duri counts as absent, and the launcher intent is used.
        val uri = System.getProperty("uri")?.takeIf { it.isNotBlank() }
        var intent = if (uri != null) {
            // setPackage limits resolution to this app, so resolveActivity below finds the app's
            // own handler for the uri.
            Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(context.packageName)
        } else {
            // The !! fails here if the app declares no launcher activity.
            context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        }
        var activity: Activity? = null
        for (hop in 1..MAX_HOPS) {
            // Explicit intents carry their component. Implicit ones, such as the VIEW intent, are
            // resolved against the manifest, and the !! fails if nothing matches.
            val component = intent.component
                ?: context.packageManager.resolveActivity(intent, 0)!!.activityInfo.let {
                    android.content.ComponentName(it.packageName, it.name)
                }
            println("start: ${component.className} ${intent.data ?: ""}")
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(component.className) as Class<Activity>
            // setComponent writes the resolved name into the intent, so the activity receives an
            // explicit intent.
            activity = Robolectric.buildActivity(cls, intent.setComponent(component)).setup().get()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            // An activity may start the next one from its own context or from the application's,
            // so both are checked; break ends the chain when neither started anything.
            intent = shadowOf(activity).nextStartedActivity
                ?: shadowOf(context).nextStartedActivity
                ?: break
        }
        // Background work (the catalog sync) runs on real threads: give it the time a device would.
        repeat(40) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // activity is not null here: MAX_HOPS is at least one, so the loop body ran at least once.
        report(activity!!)
        println("mediarithmics uploads received: ${mediarithmics.activities.size}")
    }

    private fun report(activity: Activity) {
        println("reached: ${activity.javaClass.name}${if (activity.isFinishing) " (finishing)" else ""}")
        val root = activity.window.decorView
        dump(root, 0)
        // coerceAtLeast(1) guards against a view that was never laid out, whose zero width or
        // height createBitmap rejects.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screen.png")
        // PNG is lossless, so the quality argument has no effect. The path is relative to the
        // working directory.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: ${file.absolutePath}")
    }

    private fun dump(view: View, depth: Int) {
        // Views that are not VISIBLE are skipped together with their whole subtree.
        if (view.visibility != View.VISIBLE) return
        // getResourceEntryName throws for ids missing from the resources, such as generated ones,
        // so those views print without an id.
        val id = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }
        println("  ".repeat(depth) + view.javaClass.simpleName + (id?.let { " #$it" } ?: "") + (text?.let { " \"$it\"" } ?: ""))
        // Children print one indent level deeper, in layout order.
        if (view is ViewGroup) for (i in 0 until view.childCount) dump(view.getChildAt(i), depth + 1)
    }

    private companion object {
        /**
         * Bounds the chain, so two activities that start each other cannot loop forever.
         */
        const val MAX_HOPS = 4
    }
}
