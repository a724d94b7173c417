/*
 * Lists DisplayHighlight entries as rows that show only a title, inflated from item_legal, and
 * hands the tapped entry to the OnLegalItemClickListener given at construction.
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

class LegalAdapter(val highlightClickListener: OnLegalItemClickListener) :
    RecyclerView.Adapter<LegalAdapter.LegalHolder>() {
    /**
     * getItemCount, binding and the click handler all read this list, and the adapter makes no
     * notify calls, so whoever changes the list must make them.
     */
    var legalMenus: ArrayList<DisplayHighlight> = ArrayList()


    inner class LegalHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.titleTV)
        val context: Context = itemView.context

        fun setData(highlight: DisplayHighlight) {
            title.text = highlight.title
        }

        init {
            // The position is read at tap time and used directly as an index into legalMenus, so
            // the listener gets the entry that row shows now.
            itemView.setOnClickListener {
                highlightClickListener.onLegalClick(legalMenus[adapterPosition])
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LegalHolder {
        return LegalHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_legal,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return legalMenus.size
    }

    override fun onBindViewHolder(holder: LegalHolder, position: Int) {
        holder.setData(legalMenus[position])
    }

    /**
     * Implementers receive the DisplayHighlight object itself rather than its position.
     */
    interface OnLegalItemClickListener {
        fun onLegalClick(displayHighlight: DisplayHighlight)
    }


}
