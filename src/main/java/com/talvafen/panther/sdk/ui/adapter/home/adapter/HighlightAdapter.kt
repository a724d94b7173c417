/*
 * Binds a list of DisplayHighlight items to item_highlight rows in a RecyclerView. Each holder
 * fills in the title, subtitle and genre texts. When a timeline is supplied, it also sets the
 * offline and new badges from the playlist at the highlight's indexInParentList. Each holder then
 * shows either a plain Glide cover or a blurred cover built by BlurHelper with the adapter's
 * single RenderScript. The public highLights list is the shared state that the item count, binding
 * and tap handling all read, so it must match what the adapter was last notified about.
 */
package com.talvafen.panther.sdk.ui.adapter.home.adapter

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewSwitcher

import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.renderscript.RenderScript

import com.talvafen.panther.sdk.BalTheme
import com.talvafen.panther.sdk.R
import com.talvafen.panther.sdk.api.pojo.response.timeline.Article
import com.talvafen.panther.sdk.api.pojo.response.timeline.DisplayHighlight
import com.talvafen.panther.sdk.commons.extensions.playlistCover
import com.talvafen.panther.sdk.db.TimeLine
import com.talvafen.panther.sdk.downloader.DownloadManager
import com.talvafen.panther.sdk.ui.adapter.home.OnSectionItemClickListener
import com.talvafen.panther.sdk.ui.fragment.BlurHelper
import com.talvafen.panther.sdk.ui.fragment.detailfragment.HighlightItemTypes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.rd.utils.DensityUtils

/**
 * downloadManager and timeLine are optional; without them the offline and new badges are never
 * touched. hideTitle forces the plain cover path for every item.
 */
class HighlightAdapter(
    val highlightClickListener: OnSectionItemClickListener,
    val isFullScreenPlayer: Boolean = false,
    val hideTitle: Boolean = false,
    val context: Context,
    val downloadManager: DownloadManager? = null,
    val timeLine: TimeLine? = null
) :
    RecyclerView.Adapter<HighlightAdapter.HighLightHolder>() {

    interface OnHighlightItemClickListener {
        fun onHighlightClick(
            displayHighlight: DisplayHighlight,
            autoPlay: Boolean = true,
            idToOpen: Int = 0,
            openDetail: Boolean = false
        )
    }

    /**
     * Read by getItemCount, onBindViewHolder and the click handler; after replacing or changing
     * it, callers must notify the adapter.
     */
    var highLights: ArrayList<DisplayHighlight> = ArrayList()

    var articles: ArrayList<Article> = ArrayList()

    // holds the blur request options/configs
    private val blurRequestOptions: RequestOptions =
        RequestOptions().transform(RoundedCorners(DensityUtils.dpToPx(2)))

    //initiate the renderscript object handler
    private val renderScript: RenderScript

    /**
     * One RenderScript context is created per adapter and handed to BlurHelper by every holder
     * that shows a blurred cover.
     */
    init {
        //create the renderscript instance
        renderScript = RenderScript.create(context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HighLightHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_highlight, parent, false)
        // itemCount is read when the holder is created, so only holders made while the list holds
        // exactly one item get full-width, wrap-height params; holders created earlier keep the
        // inflated params.
        if (itemCount == 1) {
            view.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        return HighLightHolder(view)
    }

    override fun getItemCount(): Int {
        return highLights.size
    }

    /**
     * position indexes highLights directly, so it must be below highLights.size.
     */
    override fun onBindViewHolder(holder: HighLightHolder, position: Int) {
        holder.setData(highLights[position])
    }


    /**
     * Declared inner so it can read the adapter's flags, listener, highLights and renderScript.
     */
    inner class HighLightHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        //views
        val title: TextView = itemView.findViewById(R.id.titleTV)
        val triangle: ImageView = itemView.findViewById(R.id.triangle)
        val constraintLayout = itemView.findViewById<ConstraintLayout>(R.id.constraintLayout)
        val subtitle: TextView = itemView.findViewById(R.id.subtitleTV)
        val cover: ImageView = itemView.findViewById(R.id.coverImageIV)
        val context: Context = itemView.context
        val genre: TextView = itemView.findViewById(R.id.genreTV)
        val titlesWrapper: LinearLayout = itemView.findViewById(R.id.titlesWrapper)

        //blur views
        val coverBlurContainer: ConstraintLayout =
            itemView.findViewById(R.id.coverImgBlurSwitcherContainer)
        val coverImgBlurSwitcher: ViewSwitcher = itemView.findViewById(R.id.coverBlurImgSwitcher)
        val coverImgBlur: ImageView = itemView.findViewById(R.id.coverImgBlur)
        val coverImageContainer = itemView.findViewById<CardView>(R.id.coverImageContainer)

        //badges
        val offlineBadge = itemView.findViewById<LinearLayout>(R.id.offlineBadge)
        val newBadge = itemView.findViewById<AppCompatTextView>(R.id.newBadge)

        fun setData(highlight: DisplayHighlight) {

            val lp = title.layoutParams
            title.layoutParams = lp
            // Clears any padding on the title, since holders are recycled between items.
            title.setPadding(0, 0, 0, 0)

            //tint triangle
            if (isFullScreenPlayer) {
                triangle.setColorFilter(
                    ContextCompat.getColor(context, R.color.balBgPrimary),
                    PorterDuff.Mode.SRC_IN
                );
            } else {
                triangle.setColorFilter(
                    ContextCompat.getColor(context, R.color.balBgPrimary),
                    PorterDuff.Mode.SRC_IN
                );

            }

            // hide the triangle when inclined lines are not used
            if (!BalTheme.useInclinedLines) {
                triangle.visibility = View.INVISIBLE
            }

            title.text = highlight.title

            //show sub title if have
            if (highlight.subTitle.isNotEmpty()) {
                subtitle.visibility = View.VISIBLE
                subtitle.text = highlight.subTitle
            } else
                subtitle.visibility = View.GONE

            //show genre if have
            if (!highlight.genre.isNullOrEmpty()) {
                genre.visibility = View.VISIBLE
                genre.text = highlight.genre
                // When a genre line is shown the subtitle is capped at one line; without a genre
                // it may use two.
                subtitle.maxLines = 1
            } else {
                genre.visibility = View.GONE
                subtitle.maxLines = 2
            }

            // show the offline and new badges of the matching playlist
            if (timeLine != null && timeLine.playlists.isNotEmpty()
                && highlight.indexInParentList > -1 && highlight.indexInParentList < timeLine.playlists.size
            ) {
                // Reached only when indexInParentList lies in [0, playlists.size). For example,
                // with 3 playlists, an index of -1 or 3 skips this block and leaves both badges as
                // they were.
                val playList = timeLine.playlists[highlight.indexInParentList]
                // The offline check looks the playlist up by its name. The offline badge is left
                // unchanged when no download manager was given.
                if (downloadManager != null) offlineBadge.visibility =
                    if (downloadManager.isAvailableOffline(playList.name)) View.VISIBLE else View.GONE
                // The new badge follows the playlist's new flag whether or not a download manager
                // exists.
                newBadge.visibility = if (playList.new) View.VISIBLE else View.GONE
            }

            //apply cover
            applyCoverImage(highlight)

        }


        init {
            itemView.setOnClickListener {
                // The item is read at tap time through adapterPosition. autoPlay is passed as
                // false, so a tap does not start playback, and openDetail keeps its default of
                // false. An item being removed or not yet laid out has no position and is skipped.
                if (adapterPosition != RecyclerView.NO_POSITION)
                    highlightClickListener.onItemClick(highLights[adapterPosition], false)
            }

        }

        /**
         * Fades only the titles block; the cover and badges keep their opacity.
         */
        fun setAlpha(value: Float) {
            titlesWrapper.alpha = value
        }




        private fun applyCoverImage(highlight: DisplayHighlight) {
            when {
                // Because && binds tighter than ||, this reads hideTitle || (type is neither
                // PODCAST nor DJMIX). For example, hideTitle=false with type DJMIX falls to the
                // blur branch, while hideTitle=true with DJMIX loads the plain cover.
                hideTitle || HighlightItemTypes.PODCAST.type != highlight.type && HighlightItemTypes.DJMIX.type != highlight.type -> {
                    // Exactly one of the two cover containers is visible after each bind, so a
                    // recycled holder never shows both.
                    coverBlurContainer.visibility = View.GONE
                    coverImageContainer.visibility = View.VISIBLE
                    //load image
                    Glide.with(context)
                        .load(highlight.imageUrl)
                        .playlistCover()
                        .into(cover)



                }
                else -> {
                    // set the image overlay and apply the blur effect
                    coverBlurContainer.visibility = View.VISIBLE
                    coverImageContainer.visibility = View.GONE
                    // The blurred path loads ogImageUrl rather than imageUrl. It passes a plain
                    // RequestOptions along with the 2dp rounded-corner options, the target
                    // ImageView, its ViewSwitcher and the shared RenderScript.
                    BlurHelper.loadSongCover(
                        highlight.ogImageUrl,
                        context,
                        RequestOptions(),
                        blurRequestOptions,
                        coverImgBlur,
                        coverImgBlurSwitcher,
                        renderScript
                    )

                }
            }
        }


    }


}
