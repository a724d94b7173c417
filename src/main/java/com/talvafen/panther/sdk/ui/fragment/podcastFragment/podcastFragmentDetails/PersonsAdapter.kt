/*
 * Shows a list of DisplayHighlight items in a RecyclerView, one item_person row each, with an
 * image loaded through Glide, a title and a subtitle. Holders read socialMenus both when binding
 * and when clicked, and pass the tapped item to the listener given at construction. The adapter
 * calls no notify method itself, so whoever changes socialMenus must tell the RecyclerView.
 */
package com.talvafen.panther.sdk.ui.fragment.podcastFragment.podcastFragmentDetails

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talvafen.panther.sdk.R
import com.talvafen.panther.sdk.api.pojo.response.timeline.DisplayHighlight
import com.talvafen.panther.sdk.commons.extensions.memoryTreatment
import com.bumptech.glide.Glide

import de.hdodenhof.circleimageview.CircleImageView

import java.util.ArrayList

class PersonsAdapter(val highlightClickListener: OnSocialItemClickListener) :
    RecyclerView.Adapter<PersonsAdapter.SocialHolder>() {
    /**
     * Public and mutable; the item count and every position index come straight from this list.
     */
    var socialMenus = ArrayList<DisplayHighlight>()


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SocialHolder {
        return SocialHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_person, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return socialMenus.size
    }

    override fun onBindViewHolder(holder: SocialHolder, position: Int) {
        holder.setData(socialMenus[position])
    }

    /**
     * Inner, so the click handler can reach socialMenus and highlightClickListener of the
     * enclosing adapter.
     */
    inner class SocialHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: CircleImageView
        val title: TextView
        val subtitle: TextView
        val context: Context

        init {
            context = itemView.context
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The item is looked up by the holder's position at click time rather than the
                    // one bound, so it follows rows that moved after binding.
                    highlightClickListener.onSocialClick(socialMenus[adapterPosition])
                }

            })
            image = itemView.findViewById(R.id.image)
            title = itemView.findViewById(R.id.txtTitleMain)
            subtitle = itemView.findViewById(R.id.txtArtistMain)
        }

        fun setData(highlight: DisplayHighlight) {

            // Each bind starts a new Glide load into the same view, replacing any earlier request
            // for that holder.
            Glide.with(context).load(highlight.imageUrl)
                .memoryTreatment().into(image)
            title.text = highlight.title
            subtitle.text = highlight.subTitle
        }
    }

    interface OnSocialItemClickListener {
        fun onSocialClick(displayHighlight: DisplayHighlight)
    }
}
