/*
 * Drives the app's link activity through three starts against HostApp's local link and content
 * servers. Sharing a track yields a chooser whose text ends in a short link. A plain start opens
 * BalPlayerActivity with album_id 0. Starting from each shared link opens the player with the
 * album, track and type the link was made from. Branch keeps one instance a process, so each start
 * from a link waits until latestReferringParams reflect that link before asking for the player.
 */
package com.talvafen.panther.sdk.app

import android.content.Intent
import android.net.Uri
import com.talvafen.panther.sdk.BalBranchActivity
import com.talvafen.panther.sdk.BalPlayerApplication
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.TrackListItem
import com.talvafen.panther.sdk.commons.utils.BranchShareUtils
import com.talvafen.panther.sdk.ui.activity.BalPlayerActivity
import io.branch.referral.Branch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The app's link activity: a BalBranchActivity that opens the player once its session is in. */
class AppLinkActivity : BalBranchActivity()

@RunWith(RobolectricTestRunner::class)
@Config(application = BalPlayerApplication::class)
class BranchLinkTest {
    @Test
    fun sharedLinkOpensItsAlbumAndAPlainStartOpensThePlayer() {
        HostApp.initialize()

        // Share: a short link from the link service, then the chooser with it.
        val first = Robolectric.buildActivity(AppLinkActivity::class.java, Intent(Intent.ACTION_MAIN)).setup()
        val track = TrackListItem(id = 1101, title = "Sunrise", artist = "Anna")
        // The short link comes back asynchronously, and only then is the chooser started, hence
        // the polling below.
        BranchShareUtils.share(first.get(), track, 101, "playlist")
        var chooser: Intent? = null
        // nextStartedActivity removes the intent from the shadow's queue, so it is kept in chooser
        // as soon as it appears; a second call would not return it again.
        HostApp.idle(20000) { shadowOf(first.get()).nextStartedActivity?.also { chooser = it } != null }
        assertEquals(Intent.ACTION_CHOOSER, chooser!!.action)
        // The chooser wraps the share intent under EXTRA_INTENT; the last line of its text is the
        // link.
        val text = (chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.getStringExtra(Intent.EXTRA_TEXT)!!
        val link = text.lines().last()
        // A link on the local link server's base URL shows the share request went to that server.
        assertTrue(link.startsWith(HostApp.branch.baseUrl()))

        // Without a link, the plain player opens.
        first.get().startBalPlayer(false)
        val plain = shadowOf(first.get()).nextStartedActivity
        assertEquals(BalPlayerActivity::class.java.name, plain.component!!.className)
        // 0 rather than the -1 default shows album_id is put in explicitly even when no link was
        // opened.
        assertEquals(0, plain.getIntExtra("album_id", -1))
        first.pause().stop().destroy()

        // Opened by the link: the item it names.
        val second = Robolectric.buildActivity(AppLinkActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup()
        HostApp.idle(20000) { Branch.getInstance().latestReferringParams.optBoolean("+clicked_branch_link") }
        // One more idle runs any main-looper work queued with the session answer before
        // startBalPlayer reads it.
        HostApp.idle()
        second.get().startBalPlayer(false)
        val opened = shadowOf(second.get()).nextStartedActivity
        // 101, 1101 and "playlist" are the album id, track id and type passed to share above.
        assertEquals(101, opened.getIntExtra("album_id", 0))
        assertEquals(1101, opened.getIntExtra("track_id", 0))
        assertEquals("playlist", opened.getStringExtra("type"))

        // A link that names its album but no track opens that album.
        BranchShareUtils.share(second.get(), TrackListItem(title = "Evening Chill"), 102, "playlist")
        HostApp.idle(20000) { shadowOf(second.get()).nextStartedActivity?.also { chooser = it } != null }
        val albumLink = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!.lines().last()
        second.pause().stop().destroy()
        val third = Robolectric.buildActivity(AppLinkActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(albumLink))).setup()
        // The params may still show a click from the second start, so this waits for the referring
        // link to be this one.
        HostApp.idle(20000) { Branch.getInstance().latestReferringParams.optString("~referring_link") == albumLink }
        HostApp.idle()
        third.get().startBalPlayer(false)
        val album = shadowOf(third.get()).nextStartedActivity
        assertEquals(102, album.getIntExtra("album_id", -1))
        // 0 rather than -1 shows track_id is put in, as 0, when the link names no track.
        assertEquals(0, album.getIntExtra("track_id", -1))
    }
}
