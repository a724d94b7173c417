/*
 * Shows DisplaySocial entries as image tiles in a RecyclerView and reports taps to the listener
 * passed in. The list lives in socialMenus, and whoever fills or replaces it must also notify the
 * adapter, because no notify call is made here. Each holder inflates item_social, shows the
 * entry's imageRes, and on a tap looks up the entry by its current adapter position.
 */
package com.talvafen.panther.sdk.ui.adapter.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.talvafen.panther.sdk.R
import com.talvafen.panther.sdk.api.pojo.response.timeline.DisplaySocial

class SocialAdapter(
    val highlightClickListener: OnSocialItemClickListener
) : RecyclerView.Adapter<SocialAdapter.SocialHolder>() {
    var socialMenus = arrayListOf<DisplaySocial>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SocialHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.item_social, parent, false)
        return SocialHolder(view)
    }

    override fun getItemCount(): Int = socialMenus.size

    override fun onBindViewHolder(holder: SocialHolder, position: Int) {
        val item = socialMenus[position]
        holder.setData(item)
    }

    inner class SocialHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: AppCompatImageView = itemView.findViewById(R.id.image)
        val context = itemView.context

        init {
            itemView.setOnClickListener {
                // The entry is read from socialMenus at tap time, so the listener gets whatever
                // sits at the holder's present position.
                highlightClickListener.onSocialClick(socialMenus[adapterPosition])
            }
        }

        fun setData(highlight: DisplaySocial) {
            image.setImageResource(highlight.imageRes)
        }
    }

    interface OnSocialItemClickListener {
        fun onSocialClick(displayHighlight: DisplaySocial)
    }
}
