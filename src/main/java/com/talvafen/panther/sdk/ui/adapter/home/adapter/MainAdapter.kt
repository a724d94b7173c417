/*
 * Shows DisplayHighlight entries as rows with only a title, inflated from item_main, and reports
 * the tapped entry through OnMainItemClickListener.
 */
package com.talvafen.panther.sdk.ui.adapter.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvafen.panther.sdk.R
import com.talvafen.panther.sdk.api.pojo.response.timeline.DisplayHighlight

class MainAdapter(val highlightClickListener: OnMainItemClickListener) :
    RecyclerView.Adapter<MainAdapter.MainHolder>() {
    /**
     * This list is the single source for getItemCount, onBindViewHolder and clicks; nothing here
     * notifies RecyclerView, so callers that replace or edit the list must.
     */
    var mainMenus: ArrayList<DisplayHighlight> = ArrayList()


    inner class MainHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.titleTV)
        val context: Context = itemView.context

        fun setData(highlight: DisplayHighlight) {
            title.text = highlight.title
        }

        init {
            itemView.setOnClickListener {
                // adapterPosition is looked up when the tap happens and then used as an index into
                // mainMenus to pick the entry passed on.
                highlightClickListener.onMainClick(mainMenus[adapterPosition])
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MainHolder {
        return MainHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_main,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return mainMenus.size
    }

    override fun onBindViewHolder(holder: MainHolder, position: Int) {
        holder.setData(mainMenus[position])
    }

    /**
     * The listener gets the DisplayHighlight itself, so it needs no access to mainMenus.
     */
    interface OnMainItemClickListener {
        fun onMainClick(displayHighlight: DisplayHighlight)
    }


}
