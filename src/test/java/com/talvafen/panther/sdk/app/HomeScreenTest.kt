package com.talvafen.panther.sdk.app

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.talvafen.panther.sdk.BalPlayer
import com.talvafen.panther.sdk.BalPlayerApplication
import com.talvafen.panther.sdk.R
import com.talvafen.panther.sdk.ui.activity.BalPlayerActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BalPlayerApplication::class, qualifiers = "w411dp-h891dp")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
class HomeScreenTest {
    @Test
    fun startPlayerShowsHome() {
        HostApp.initialize()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        BalPlayer.startPlayer(host)
        val intent = shadowOf(host).nextStartedActivity
        val activity = Robolectric.buildActivity(BalPlayerActivity::class.java, intent).setup().get()
        val list = { activity.findViewById<RecyclerView>(R.id.playlistRecyclerView) }
        HostApp.idle(10000) { (list()?.adapter?.itemCount ?: 0) > 0 }
        assertTrue((list()?.adapter?.itemCount ?: 0) > 0)
        HostApp.idle(3000)
        println(HostApp.visibleTexts(activity.window.decorView))
        HostApp.screenshot(activity, java.io.File("target/home.png"))
    }
}
