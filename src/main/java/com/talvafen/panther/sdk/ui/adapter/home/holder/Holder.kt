/*
 * Declares the base RecyclerView view holder whose subclasses bind a possibly null timeline
 * section, optionally showing its title.
 */
package com.talvafen.panther.sdk.ui.adapter.home.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.talvafen.panther.sdk.api.pojo.response.timeline.Section

abstract class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun setValue(section: Section?, showTitle : Boolean = false)
}
