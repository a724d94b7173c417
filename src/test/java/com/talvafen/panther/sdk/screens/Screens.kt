package com.talvafen.panther.sdk.screens

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.talvafen.panther.sdk.BalPlayer
import com.talvafen.panther.sdk.R
import com.talvafen.panther.sdk.app.HostApp
import com.talvafen.panther.sdk.db.DataTestSupport
import com.talvafen.panther.sdk.ui.activity.BalPlayerActivity
import com.talvafen.panther.sdk.ui.fragment.fragmentPlaylist.FragmentPlaylist
import com.talvafen.panther.sdk.ui.playerView.PantherPlayerService
import com.google.android.gms.cast.framework.CastContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * A person in front of the player: BalPlayer.startPlayer opens it, then taps and time passing.
 */
internal object Screens {
    lateinit var activity: BalPlayerActivity
    val opened = mutableListOf<ActivityController<out Activity>>()

    /** The host app starts the player, which opens on Home. */
    fun open(showFavorites: Boolean = false): BalPlayerActivity {
        DataTestSupport.resetDatabases(RuntimeEnvironment.getApplication())
        HostApp.initialize()
        BalPlayer.showFavorites = showFavorites
        val host = start(Robolectric.buildActivity(Activity::class.java))
        BalPlayer.startPlayer(host)
        activity = start(Robolectric.buildActivity(BalPlayerActivity::class.java, shadowOf(host).nextStartedActivity))
        run(10000) { find(activity.window.decorView, "Evening Chill") != null }
        return activity
    }

    fun <T : Activity> start(controller: ActivityController<T>): T = controller.setup().get().also { opened.add(controller) }

    /** Home's "Evening Chill", then the playlist screen's play button: the radio plays. */
    fun playEveningChill(): PantherPlayerService {
        tap(activity.window.decorView, "Evening Chill")
        run(5000) { playlist()?.view?.findViewById<TextView>(R.id.txtTitleMain)?.text?.isNotEmpty() == true }
        tap(playlist()!!.requireView().findViewById(R.id.playBtn))
        val service = BalPlayer.pantherPlayerService!!
        run(10000) { service.getCurrentPlayingIndex() >= 0 && !service.isPaused() && activity.activityBase.playerView.isPlaying }
        return service
    }

    fun playlist() = activity.supportFragmentManager.findFragmentByTag(FragmentPlaylist::class.java.simpleName)

    /** The view of the screen of this class, while it is shown. */
    fun shown(screen: Class<out Fragment>): View? =
        activity.supportFragmentManager.findFragmentByTag(screen.simpleName)?.view?.takeIf { it.isShown }

    /** The list row that shows this text. */
    fun row(text: String): View {
        var view: View = find(activity.window.decorView, text) ?: error("no \"$text\"")
        while (view.parent !is RecyclerView) view = view.parent as View
        return view
    }

    fun close() {
        // The app goes away with its cast session, if any: the receiver stops.
        CastContext.getSharedInstance(RuntimeEnvironment.getApplication()).sessionManager.endCurrentSession(true)
        opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        opened.clear()
        HostApp.stop()
        BalPlayer.shouldShowLogoOnHome = false
    }

    /** The shown TextView under root with this text. */
    fun find(root: View, text: String): TextView? = when {
        !root.isShown -> null
        root is TextView && root.text.toString() == text -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(root.getChildAt(it), text) }
        else -> null
    }

    fun tap(root: View, text: String) = tap(find(root, text) ?: error("no \"$text\" in ${HostApp.visibleTexts(root)}"))

    /** Scrolls Home down until this text shows. */
    fun scrollTo(text: String) {
        val home = activity.findViewById<RecyclerView>(R.id.playlistRecyclerView)
        repeat(20) {
            if (find(home, text) != null) return
            home.scrollBy(0, home.height / 2)
            run(100)
        }
    }

    /** A tap lands on the nearest clickable view around the touched one. */
    fun tap(view: View) {
        var target = view
        while (!target.isClickable && target.parent is View) target = target.parent as View
        target.performClick()
        run(300)
    }

    /** Runs the main looper in step with real time (HostApp.play) until the condition holds. */
    fun run(millis: Long, until: () -> Boolean = { false }) {
        shadowOf(Looper.getMainLooper()).idle()
        if (!until()) HostApp.play(millis, until)
    }
}
