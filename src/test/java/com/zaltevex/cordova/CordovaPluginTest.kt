/*
 * Builds a Cordova host activity under Robolectric against a stub content API server on loopback
 * port 18080, then fetches the BalPlayer bridge from the web view's plugin manager. The test runs
 * showPlaylists with a callback that only records its result, waits until one arrives, and checks
 * its OK status and the started player activity; an unknown action must be refused.
 */
package com.zaltevex.cordova

import android.os.Bundle
import com.talvafen.panther.sdk.BalPlayerApplication
import com.talvafen.panther.sdk.api.endpoint.EndPoints
import com.talvafen.panther.sdk.app.HostApp
import com.talvafen.panther.sdk.ui.activity.BalPlayerActivity
import com.talvafen.panther.stubs.ContentApiServer
import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaActivity
import org.apache.cordova.PluginResult
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/** A Cordova app's main activity: it loads its page, and Cordova starts the plug-ins. */
class HostCordovaActivity : CordovaActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // launchUrl is read from config.xml inside super.onCreate, so loading must come after that
        // call.
        loadUrl(launchUrl)
    }

    /**
     * Exposes the protected appView so the test can reach its plugin manager.
     */
    val webView get() = appView
}

@RunWith(RobolectricTestRunner::class)
@Config(application = BalPlayerApplication::class)
class CordovaPluginTest {
    @Test
    fun pluginInitializesFromConfigXmlAndAnswersItsActions() {
        val server = ContentApiServer(File("stubs/content-api/data"), "127.0.0.1", 18080).apply { start() }
        try {
            HostApp.hostService()
            val activity = Robolectric.buildActivity(HostCordovaActivity::class.java).setup().get()
            HostApp.idle()
            val bridge = activity.webView.pluginManager.getPlugin("BalPlayer") as BalPlayerCordovaBridge
            // The port here must match the one the server was started with.
            assertEquals("http://127.0.0.1:18080/timeline.json", EndPoints.url)

            var answer: PluginResult? = null
            val callback = object : CallbackContext("cb1", activity.webView) {
                // Records the result instead of passing it on to the web view.
                override fun sendPluginResult(pluginResult: PluginResult) { answer = pluginResult }
            }
            assertTrue(bridge.execute("showPlaylists", JSONArray(), callback))
            HostApp.idle { answer != null }
            // PluginResult reports its status as an int, so it is compared with the enum's
            // ordinal.
            assertEquals(PluginResult.Status.OK.ordinal, answer!!.status)
            assertEquals(BalPlayerActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

            assertFalse(bridge.execute("unknownAction", JSONArray(), callback))
        } finally {
            // Runs even when an assertion fails, so the fixed port is freed.
            server.stop()
        }
    }
}
