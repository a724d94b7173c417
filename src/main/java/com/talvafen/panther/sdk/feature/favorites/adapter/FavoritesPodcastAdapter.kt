/*
 * Reuses PodcastAdapter's rows for favorite podcast tracks, restyling each bound row and reporting
 * left swipes to an OnFavoriteItemListener as deletions. Binding runs the parent's setup first,
 * then sets the title color, hides the details text and replaces the row click handler.
 */
package com.talvafen.panther.sdk.feature.favorites.adapter

import android.view.View
import androidx.core.content.ContextCompat
import com.talvafen.panther.sdk.R
import com.talvafen.panther.sdk.ui.activity.IBalPlayerActivity
import com.talvafen.panther.sdk.ui.adapter.OnItemTouchSwipeListener
import com.talvafen.panther.sdk.ui.adapter.PodcastAdapter

class FavoritesPodcastAdapter(
    activity: IBalPlayerActivity,
    trackClickListener: PodcastAdapter.OnTrackItemClickListener,
    private val listener: OnFavoriteItemListener) :
    PodcastAdapter(activity, trackClickListener), OnItemTouchSwipeListener {


    override fun onBindViewHolder(holder: PodcastAdapter.PodcastHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.title.setTextColor(ContextCompat.getColor(holder.itemView.context,
            R.color.balTextColor
        ))
        holder.detailsTV.visibility = View.GONE
        // The position is read at click time, as rows below a removed one are not bound again.
        holder.itemView.setOnClickListener {
            tracks.getOrNull(holder.adapterPosition)?.let { trackClickListener.onTrackDetailsClick(it) }
        }
    }

    /**
     * The swiped track is only reported; removing it from tracks is left to the listener.
     */
    override fun onLeftSwiped(position: Int) {
        val item = tracks[position]
        listener.onFavoriteDeleted(item)
    }
}
