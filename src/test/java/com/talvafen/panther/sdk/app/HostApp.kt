package com.talvafen.panther.sdk.app

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.talvafen.panther.sdk.BalPlayer
import com.talvafen.panther.sdk.options.Options
import com.talvafen.panther.stubs.BranchLinkServer
import com.talvafen.panther.stubs.ContentApiServer
import com.talvafen.panther.sdk.ui.playerView.PantherPlayerService
import io.branch.referral.Branch
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import javax.net.ssl.HttpsURLConnection

/**
 * What a host app does: the stand-in API on this machine, then BalPlayer.initialize.
 */
object HostApp {
    val server: ContentApiServer by lazy {
        ContentApiServer(File("stubs/content-api/data"), "127.0.0.1", 0).apply { start() }
    }

    /** Branch's link service, which the app's Branch instance (one a process) talks to. */
    val branch: BranchLinkServer by lazy { BranchLinkServer("127.0.0.1", 0).apply { start() } }

    /**
     * Android creates a bound service and hands its binder to the connection; under Robolectric
     * the host does that part.
     */
    fun initialize() {
        val app = RuntimeEnvironment.getApplication()
        // Branch's store-referrer lookup reaches for Huawei's client, which a JVM can't skip.
        Branch.setPlayStoreReferrerCheckTimeout(0)
        // INTERNET is granted at install from the manifest; Branch checks it before each request.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET)
        HttpsURLConnection.setDefaultSSLSocketFactory(branch.clientSocketFactory())
        Branch.setAPIUrl(branch.apiUrl())
        val intent = Intent(app, PantherPlayerService::class.java)
        val service = Robolectric.buildService(PantherPlayerService::class.java, intent).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, PantherPlayerService::class.java), service.onBind(intent))
        BalPlayer.initialize(RuntimeEnvironment.getApplication(), Options(server.timelineUrl(), "analytics-key"))
        idle()
    }

    /** Runs the main looper while background work (network, Room, the service) catches up. */
    fun idle(millis: Long = 0, until: () -> Boolean = { false }) {
        val end = System.currentTimeMillis() + millis
        do {
            shadowOf(Looper.getMainLooper()).idle()
            if (until()) return
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
    }

    /** The texts a person sees on the screen, top to bottom. */
    fun visibleTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }

    /** What the screen shows, drawn into a PNG. */
    fun screenshot(activity: Activity, file: File) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
