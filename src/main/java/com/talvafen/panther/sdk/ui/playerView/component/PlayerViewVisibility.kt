/*
 * Switches the player screen's child views between three layouts: a live stream, a podcast
 * episode, or a regular track list. Which layout is used depends on whether the liveStream and
 * podcast fields are set, and showExpandedView reads those fields to pick one. hideExpandedView
 * and clearExpandedView hide or empty the shared views, and setDiscoverVisible toggles the
 * discover area and resizes viewPager. Views are looked up by id on every call, so the inflated
 * layout must contain each id; a missing one throws NullPointerException when its property is set.
 */
package com.talvafen.panther.sdk.ui.playerView.component

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import android.widget.ViewSwitcher

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.mediarouter.app.MediaRouteButton

import com.talvafen.panther.sdk.R
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.TrackListItem
import com.talvafen.panther.sdk.db.Album
import com.talvafen.panther.sdk.ui.playerView.BlockingDirectionScrollView
import com.talvafen.panther.sdk.ui.widget.BALFavoriteView
import com.google.android.gms.cast.framework.CastButtonFactory

/**
 * Abstract, so only a subclass is created; it holds the playback state that showExpandedView reads
 * to choose a layout.
 */
abstract class PlayerViewVisibility : ConstraintLayout {
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * When non-null, showExpandedView uses the live-stream layout even if podcast is also set.
     */
    internal var liveStream: Album? = null
    /**
     * Only consulted by showExpandedView when liveStream is null.
     */
    internal var podcast: Album? = null
    internal var curatorName: String? = null
    internal var currentSongs: MutableList<TrackListItem> = ArrayList<TrackListItem>()
    /**
     * Starts at -1, which is not a valid index into currentSongs; nothing in this class reads it
     * or currentSongs.
     */
    internal var currentSong: Int = -1

    /**
     * Uses INVISIBLE rather than GONE, so the hidden views keep their space and constraints that
     * depend on them do not shift.
     */
    internal fun hideExpandedView() {
        val imgDown = findViewById<ImageView>(R.id.imgDown)
        imgDown.visibility = INVISIBLE
        val imgBlur = findViewById<ViewSwitcher>(R.id.imgBlur)
        imgBlur.visibility = INVISIBLE
        val txtAlbumName = findViewById<TextView>(R.id.txtAlbumName)
        txtAlbumName.visibility = INVISIBLE
        val lytPodcast = findViewById<LinearLayout>(R.id.lytPodcast)
        lytPodcast.visibility = INVISIBLE
        val txtPlayList = findViewById<TextView>(R.id.txtPlaylist)
        txtPlayList.visibility = INVISIBLE
    }

    /**
     * Setting resource 0 removes the drawable and "" empties the text, but visibility is left
     * unchanged.
     */
    internal fun clearExpandedView() {
        val blurImage1 = findViewById<ImageView>(R.id.imageView1)
        blurImage1.setImageResource(0)
        val blurImage2 = findViewById<ImageView>(R.id.imageView2)
        blurImage2.setImageResource(0)
        val txtAlbumName = findViewById<TextView>(R.id.txtAlbumName)
        txtAlbumName.text = ""
        val txtPlayList = findViewById<TextView>(R.id.txtPlaylist)
        txtPlayList.text = ""
        val txtArtistMain = findViewById<TextView>(R.id.txtArtistMain)
        txtArtistMain.text = ""
        val txtMainTitle = findViewById<TextView>(R.id.txtTitleMain)
        txtMainTitle.text = ""
    }

    /**
     * The two views always end up in the same state: buffering=true sets both pager and imgBlur to
     * INVISIBLE, and false sets both to VISIBLE. The liveStream field is not checked here.
     */
    fun onLiveStreamBufferingEvent(buffering: Boolean) {
        val pager = findViewById<BlockingDirectionScrollView>(R.id.viewPager)
        pager.visibility = if (!buffering) VISIBLE else INVISIBLE

        val imgBlur = findViewById<ViewSwitcher>(R.id.imgBlur)
        imgBlur.visibility = if (buffering) INVISIBLE else VISIBLE
    }

    /**
     * Registers the cast button again on each call before applying the layout for the current
     * content type.
     */
    internal fun showExpandedView() {
        val imgDown = findViewById<ImageView>(R.id.imgDown)
        imgDown.visibility = VISIBLE
        setUpMediaRouteButton()
        // The branches are tried in order, so liveStream wins over podcast, and the track-list
        // layout is used only when both are null.
        if (liveStream != null) {
            findViewById<TextView>(R.id.txtTitleMain).visibility = VISIBLE
            findViewById<TextView>(R.id.txtArtistMain).visibility = VISIBLE
            findViewById<LinearLayout>(R.id.lytPodcast).visibility = INVISIBLE
            findViewById<TextView>(R.id.txtAlbumName).visibility = INVISIBLE
            findViewById<TextView>(R.id.txtPlaylist).visibility = INVISIBLE
            findViewById<FrameLayout>(R.id.imgNextWrapper).visibility = INVISIBLE
            findViewById<FrameLayout>(R.id.imgPrevWrapper).visibility = INVISIBLE
            // next and prev is invisible for live stream
            findViewById<BALFavoriteView>(R.id.imgFavorites).visibility = INVISIBLE
            findViewById<LinearLayout>(R.id.discoverLayout).visibility = INVISIBLE
            // sbProgress is invisible for live stream
            findViewById<SeekBar>(R.id.sbProgress).visibility = INVISIBLE
            findViewById<ProgressBar>(R.id.progressRadio).visibility = INVISIBLE
            // txtTrackPlayed is invisible for live stream
            findViewById<TextView>(R.id.txtTrackPlayed).visibility = INVISIBLE
            // txtTrackRemaining is invisible for live stream
            findViewById<TextView>(R.id.txtTrackRemaining).visibility = INVISIBLE
            findViewById<ImageView>(R.id.imgPodBackward).visibility = INVISIBLE
            findViewById<ImageView>(R.id.imgPodForward).visibility = INVISIBLE
            // Changes discoverLayout from INVISIBLE to GONE and shrinks viewPager to 45% of the
            // parent's height.
            setDiscoverVisible(false)
        } else if (podcast != null) {
            findViewById<TextView>(R.id.txtTitleMain).visibility = VISIBLE
            findViewById<TextView>(R.id.txtArtistMain).visibility = VISIBLE
            findViewById<LinearLayout>(R.id.lytPodcast).visibility = VISIBLE
            findViewById<TextView>(R.id.txtPlaylist).visibility = INVISIBLE
            findViewById<TextView>(R.id.txtAlbumName).visibility = INVISIBLE
            findViewById<TextView>(R.id.txtPlaylist).visibility = INVISIBLE
            findViewById<FrameLayout>(R.id.imgNextWrapper).visibility = INVISIBLE
            findViewById<FrameLayout>(R.id.imgPrevWrapper).visibility = INVISIBLE
            // Favourites are not visible for the podcast episode
            findViewById<BALFavoriteView>(R.id.imgFavorites).visibility = GONE
            findViewById<LinearLayout>(R.id.discoverLayout).visibility = INVISIBLE
            findViewById<SeekBar>(R.id.sbProgress).visibility = VISIBLE
            findViewById<ProgressBar>(R.id.progressRadio).visibility = INVISIBLE
            findViewById<TextView>(R.id.txtTrackPlayed).visibility = VISIBLE
            findViewById<TextView>(R.id.txtTrackRemaining).visibility = VISIBLE
            findViewById<ImageView>(R.id.imgPodBackward).visibility = VISIBLE
            findViewById<ImageView>(R.id.imgPodForward).visibility = VISIBLE
            setDiscoverVisible(false)
        } else {
            findViewById<BlockingDirectionScrollView>(R.id.viewPager).visibility = VISIBLE
            findViewById<ViewSwitcher>(R.id.imgBlur).visibility = VISIBLE
            findViewById<LinearLayout>(R.id.lytPodcast).visibility = VISIBLE
            findViewById<TextView>(R.id.txtTitleMain).visibility = VISIBLE
            findViewById<TextView>(R.id.txtArtistMain).visibility = VISIBLE
            findViewById<TextView>(R.id.txtAlbumName).visibility = VISIBLE
            findViewById<TextView>(R.id.txtPlaylist).visibility = VISIBLE
            findViewById<FrameLayout>(R.id.imgNextWrapper).visibility = VISIBLE
            findViewById<FrameLayout>(R.id.imgPrevWrapper).visibility = VISIBLE
            findViewById<BALFavoriteView>(R.id.imgFavorites).visibility = GONE
            findViewById<LinearLayout>(R.id.discoverLayout).visibility = INVISIBLE
            findViewById<TextView>(R.id.txtTrackPlayed).visibility = VISIBLE
            findViewById<TextView>(R.id.txtTrackRemaining).visibility = VISIBLE
            findViewById<ImageView>(R.id.imgPodBackward).visibility = INVISIBLE
            findViewById<ImageView>(R.id.imgPodForward).visibility = INVISIBLE
        }
        // True only after the else branch ran, so txtAlbumName and txtPlaylist, which were just
        // made VISIBLE there, end up INVISIBLE.
        if (liveStream == null && podcast == null) {
            findViewById<TextView>(R.id.txtAlbumName).visibility = INVISIBLE
            findViewById<TextView>(R.id.txtPlaylist).visibility = INVISIBLE
        }
    }

    /**
     * GONE (not INVISIBLE) collapses discoverLayout and highlightItemsLayout. For example, true
     * gives viewPager 0.475 of the parent's height and false gives 0.45.
     */
    fun setDiscoverVisible(isVisible: Boolean) {
        findViewById<LinearLayout>(R.id.discoverLayout).visibility =
            if (isVisible) VISIBLE else GONE
        findViewById<ConstraintLayout>(R.id.highlightItemsLayout).visibility =
            if (!isVisible) GONE else VISIBLE
        // Cloning copies mainLayout's current constraints, so applying the set afterwards changes
        // only viewPager's height.
        val constraintSet = ConstraintSet()
        constraintSet.clone(findViewById<ConstraintLayout>(R.id.mainLayout))
        constraintSet.constrainPercentHeight(
            R.id.viewPager,
            if (isVisible) 0.475f else 0.45f
        )
        // Must be applied to the same mainLayout it was cloned from, or the other views'
        // constraints would be replaced with mismatched ones.
        constraintSet.applyTo(findViewById<ConstraintLayout>(R.id.mainLayout))
    }

    /**
     * Only swaps the moon icon; this method does not start or stop any timer.
     */
    fun checkSleepTimer(enabled: Boolean) {
        if (enabled) {
            findViewById<ImageView>(R.id.sleepTimerBtn).setImageResource(R.drawable.ic_moon_selected)
        } else {
            findViewById<ImageView>(R.id.sleepTimerBtn).setImageResource(R.drawable.ic_moon)
        }
    }

    /**
     * The application context is passed rather than the view's context, and the button is handed
     * to the Cast framework's CastButtonFactory to wire it up.
     */
    private fun setUpMediaRouteButton() {
        CastButtonFactory.setUpMediaRouteButton(
            context.applicationContext,
            findViewById<MediaRouteButton>(R.id.mediaRouteBtn)
        )
    }

}
