/*
 * Shows one track passed under "track": a blurred cover, title and artist, plus buttons to play a
 * sample, toggle favorite status, share, go back or open a more menu. The fragment is subscribed
 * to EventBus from onCreate to onDestroy. Favorite added and removed events update the toggle
 * icon, its label and isInFavorites. Sample pause events reset only the play button. togglePlay
 * pauses the main player, plays a sample and arms a Timer that stops it after 30 seconds.
 * onDestroy stops any running sample and finishes the RenderScript that showed creates.
 */
package com.talvafen.panther.sdk.feature.favorites.detail.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.renderscript.RenderScript

import com.talvafen.panther.sdk.R
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.TrackListItem
import com.talvafen.panther.sdk.commons.extensions.setSafeOnClickListener
import com.talvafen.panther.sdk.commons.ui.fragment.BALBaseFragment
import com.talvafen.panther.sdk.commons.utils.BranchShareUtils
import com.talvafen.panther.sdk.feature.favorites.BALFavoritesUtils
import com.talvafen.panther.sdk.feature.favorites.FavoriteAddedEvent
import com.talvafen.panther.sdk.feature.favorites.FavoriteRemovedEvent
import com.talvafen.panther.sdk.feature.favorites.FavoriteSamplePauseEvent
import com.talvafen.panther.sdk.feature.more.MoreNavigator
import com.talvafen.panther.sdk.ui.activity.IBalPlayerActivity
import com.talvafen.panther.sdk.ui.fragment.BlurHelper
import com.talvafen.panther.sdk.ui.fragment.detailfragment.HighlightItemTypes
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.rd.utils.DensityUtils

import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.fragment_favorite_details.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FragmentFavoriteDetails : BALBaseFragment() {
    /**
     * True while a sample started here counts as playing; only togglePlay flips it.
     */
    private var isPlaying: Boolean = false
    private var currentTrack: TrackListItem? = null
    /**
     * The pending 30-second stop, replaced on each start and cancelled on each stop.
     */
    private var timer: Timer? = null

    /**
     * Created in showed and finished in onDestroy, so onDestroy relies on onViewCreated having
     * run.
     */
    private lateinit var renderScript: RenderScript

    /**
     * Center-crops the cover and rounds its corners by 5 dp, converted to pixels once per
     * instance.
     */
    private val requestOptions: RequestOptions =
        RequestOptions().transform(CenterCrop(), RoundedCorners(DensityUtils.dpToPx(5)))

    /**
     * Starts true because the screen shows a favorite. The remove button reads it to choose
     * between removing and re-adding.
     */
    internal var isInFavorites = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_favorite_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showed()
    }

    private fun showed() {
        renderScript = RenderScript.create(context)

        // A missing or wrongly typed argument yields null. The cover, texts, sample, favorite and
        // share handlers are then skipped, while back and more still get wired, with more
        // receiving a null item.
        val item = arguments?.getSerializable("track") as? TrackListItem
        item?.let { track ->
            currentTrack = track
            BlurHelper.loadSongCover(
                track.cover_image_url, context,
                requestOptions,
                RequestOptions(),
                requireView().findViewById(R.id.favoriteSongImg),
                requireView().findViewById(R.id.imgBlur),
                renderScript
            )

            requireView().titleTV.text = track.title
            requireView().subTitleTV.text = track.artist

            requireView().sampleWrapper.setOnClickListener { togglePlay() }

            // The flag flips at once on click, and the added or removed events set it again. With
            // no context, the click does nothing.
            requireView().removeWrapper.setOnClickListener {

                context?.let {
                    if(isInFavorites) {
                        BALFavoritesUtils.removeFavorite(it,track)
                    } else {
                        // Re-adding stamps the current time in milliseconds as the date added.
                        track.last_date_added = System.currentTimeMillis()
                        BALFavoritesUtils.addFavorite(it,track)
                    }

                    isInFavorites = !isInFavorites
                }

            }

            requireView().shareWrapper.setOnClickListener {
                BranchShareUtils.share(requireContext(), track, null, HighlightItemTypes.PLAYLIST.type)
            }
        }

        requireView().back.setOnClickListener {
            activity?.onBackPressed()
        }

        requireView().more.setSafeOnClickListener {
            MoreNavigator.showMoreFragment(activity, item, null, null, type = HighlightItemTypes.PLAYLIST.type, shareString = R.string.share_station)
        }

    }


    private fun shareTrack(track: TrackListItem) {
        val message = "I'm listening to \"${track.title}\" from \"${track.artist}\" on ${getString(R.string.app_name)}\n${getString(R.string.app_store_link)}"

        val sendIntent = Intent().apply {
            action = Intent.ACTION_SEND
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, message)
        }

        val shareIntent = Intent.createChooser(sendIntent, resources.getString(R.string.share_using))
        startActivity(shareIntent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        // With stop set, this only ends a running sample and resumes the main player; it never
        // starts one.
        togglePlay(true)

        renderScript.finish()
        super.onDestroy()
        // Unregistering comes last, so events are delivered until the fragment is destroyed.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFavoriteRemovedEvent(event: FavoriteRemovedEvent) {
        // true moves the toggle into its "add to favorites" state.
        toggleStatus(true)
        isInFavorites = false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFavoriteAddedEvent(event: FavoriteAddedEvent) {
        toggleStatus(false)
        isInFavorites = true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFavoriteSamplePauseEvent(event: FavoriteSamplePauseEvent) {
        // Both flags set: a playing sample gets its icon reset and timer cancelled without calling
        // the player service. If nothing is playing, nothing happens.
        togglePlay(true,true)
    }

    /**
     * false selects the icon with the "remove" label, and true deselects it with the "add" label.
     */
    private fun toggleStatus(status: Boolean) {
        if (status.not()) {
            requireView().imgFavorites.select()
            requireView().favoritesTV.setText(R.string.remove_from_favorites)

        } else {
            requireView().imgFavorites.deselect()
            requireView().favoritesTV.setText(R.string.add_to_favorites)

        }
    }

    /**
     * Nothing happens without a current track. When playing, it always stops, whatever stop says.
     * When not playing, stop=true does nothing and stop=false starts a sample.
     */
    private fun togglePlay(stop: Boolean = false, onlyInterface: Boolean = false) {
        currentTrack?.let { track ->

            if (isPlaying) {
                //Stop sample
                view?.findViewById<ImageView>(R.id.imgPlayPause)?.setImageResource(R.drawable.ic_play_pause)

                // onlyInterface skips the service calls, which end the sample and then resume main
                // playback.
                if (onlyInterface.not()) {
                    (activity as IBalPlayerActivity).activityBase.pantherPlayerService?.stopSample()
                    (activity as IBalPlayerActivity).activityBase.pantherPlayerService?.resume()
                }
                timer?.cancel()
                isPlaying = false
            } else {
                if (stop.not()) {
                    view?.findViewById<ImageView>(R.id.imgPlayPause)?.setImageResource(R.drawable.ic_pause_small)
                    // The main player is paused before the sample plays.
                    if (onlyInterface.not()) {
                        (activity as IBalPlayerActivity).activityBase.pantherPlayerService?.pause()
                        (activity as IBalPlayerActivity).activityBase.pantherPlayerService?.playSample(track)
                    }

                    //Stop the sample after 30 seconds
                    timer = Timer()
                    val task = object : TimerTask() {
                        override fun run() {
                            // TimerTask runs on the Timer's background thread, so the stop is
                            // posted to the UI thread. If the activity is gone, nothing is posted.
                            activity?.runOnUiThread { togglePlay(true) }
                            this.cancel()
                        }
                    }
                    // Although scheduled at a fixed rate, the task cancels itself after its first
                    // run. For example, a sample started at 0 s is stopped at 30 s unless the user
                    // stopped it first, which cancels the timer.
                    timer?.scheduleAtFixedRate(task, 30000, 30000)
                    isPlaying = true
                }
            }
        }
    }
}
