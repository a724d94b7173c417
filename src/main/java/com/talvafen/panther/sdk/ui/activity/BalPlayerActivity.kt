/*
 * Hosts the player screen and passes its lifecycle calls on to a BalPlayerBaseActivity. In
 * onCreate, intent extras are first copied into that object. Then either a single playlist is
 * loaded through PlayListVM, or a tab is selected at once. If the bound player service already has
 * a current track, its album, songs and position are pushed back into the player views, so
 * reopening the screen resumes what is playing.
 */
package com.talvafen.panther.sdk.ui.activity

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.talvafen.panther.sdk.BalPlayer
import com.talvafen.panther.sdk.R
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.TrackListItem
import com.talvafen.panther.sdk.commons.ui.activity.BALBaseActivity
import com.talvafen.panther.sdk.db.TimeLine
import com.talvafen.panther.sdk.options.BarButtonItem
import com.talvafen.panther.sdk.options.SocialLink
import com.talvafen.panther.sdk.ui.fragment.homefragment.PlayListVM
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
import timber.log.Timber

internal class BalPlayerActivity : BALBaseActivity(), IBalPlayerActivity {

    /**
     * The trailing lambda calls this activity's finish, which itself calls activityBase.finish
     * after super.finish.
     */
    override val activityBase: BalPlayerBaseActivity =
        BalPlayerBaseActivity(this, R.id.fl,-1) {
            finish()
        }

    override fun onStart() {
        super.onStart()
        activityBase.onStart()
    }

    override fun onDestroy() {
        super.onDestroy()
        activityBase.onDestroy()
    }

    override fun finish() {
        super.finish()
        activityBase.finish()
    }

    /**
     * super.onBackPressed is not called, so back handling rests entirely with activityBase.
     */
    override fun onBackPressed() {
        activityBase.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
        activityBase.onResume()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // These replace the values read in onCreate; a missing extra gives 0 or null, and a null
        // intent sets all three to null.
        activityBase.albumIdToOpen = intent?.getIntExtra("album_id", 0)
        activityBase.trackIdToOpen = intent?.getIntExtra("track_id", 0)
        activityBase.trackTypeToOpen = intent?.getStringExtra("type")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate and before any content view exists.
        activityBase.onCreate()
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_bal_player)

        val isSingle = intent.getBooleanExtra("single_playlist", false)
        val links = intent.getSerializableExtra("social_links")
        // Keeps only the elements that are SocialLink; an absent or non-list extra leaves
        // socialLinks as it was.
        if (links != null && links is List<*>) {
            val socialLinks = mutableListOf<SocialLink>()
            for (link in links) {
                if (link is SocialLink)
                    socialLinks.add(link)
            }
            activityBase.socialLinks = socialLinks
        }
        // The safe cast leaves the item null when the extra is absent or is another Parcelable
        // type.
        activityBase.leftActionItem = intent.getParcelableExtra<Parcelable>("left_action_item") as? BarButtonItem
        activityBase.rightActionItem = intent.getParcelableExtra<Parcelable>("right_action_item") as? BarButtonItem
        activityBase.showFavorites = intent.getBooleanExtra("show_favorites", false)
        activityBase.sponsorImage = intent.getIntExtra("sponsor_image", 0)
        activityBase.sponsorUrl = intent.getStringExtra("sponsor_url")

        activityBase.albumIdToOpen = intent.getIntExtra("album_id", 0)
        activityBase.trackIdToOpen = intent.getIntExtra("track_id", 0)
        activityBase.trackTypeToOpen = intent.getStringExtra("type")

        Timber.d("is_Single = %s", isSingle.toString())

        // In single mode the progress bar stays visible until the timeLine or error observer hides
        // it.
        if(isSingle) {
            findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
            playListVM = ViewModelProvider(this)[PlayListVM::class.java]
            playListVM.timeLine.observe(this, radioAlbums)
            playListVM.error.observe(this) {
                if (it != null) {
                    findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    Toast.makeText(
                        this,
                        it,
                        Toast.LENGTH_LONG
                    )
                        .show()
                }
            }
        }else{
            findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
            activityBase.onTabSelected(true)
        }
        BalPlayer.pantherPlayerService?.let { service ->
            val playerManager = service.playerManager
            // An index of 0 or more means the service holds a current song, so the player state is
            // rebuilt from it.
            if (playerManager.getCurrentIndex() >= 0) {
                activityBase.setSongsToPlayer(
                    service.albumId,
                    service.albumName,
                    service.currentSongs as List<TrackListItem>,
                    service.getDetailResponse()
                )
                activityBase.peekPlayer(
                    service.albumId, playerManager.getCurrentIndex(),
                    playerManager.isRadioPlaying
                )
                // Opening from the mini player also expands the bottom sheet.
                if(intent.getBooleanExtra("from_mini_player", false)){
                    activityBase.playerView.playerBehaviour.state = STATE_EXPANDED
                    activityBase.playerView.showExpandedView()
                }
                // Needs a current song with a duration; if either is null, the !! throws.
                activityBase.playerSnapshotView?.trackDuration = playerManager.getCurrentSong()?.duration!!
                activityBase.playerSnapshotView?.onPause(playerManager.isPaused)
            }
        }
    }

    /**
     * Set only on the single-playlist path, so reading it otherwise throws
     * UninitializedPropertyAccessException.
     */
    lateinit var playListVM: PlayListVM
    private val radioAlbums =
        Observer<List<TimeLine>?> {
            findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
            // An empty or null list only hides the progress bar; a non-empty one opens the first
            // album of the first TimeLine, which must have at least one album.
            if (!it.isNullOrEmpty()) {
                activityBase.showSinglePlayList(it[0].displayAlbums[0])
            }
        }
}
