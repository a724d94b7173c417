/*
 * Lists sleep times in minutes as selectable cells and tracks one selected time. A tap toggles
 * that time, redraws the rows through onClickTime and passes the new value, or -1 when cleared, to
 * the listener. onClickTime can also be called from outside to preset the highlight without
 * notifying the listener.
 */
package com.talvafen.panther.sdk.feature.sleeptimer.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.talvafen.panther.sdk.R
import com.talvafen.panther.sdk.ui.widget.BALCellLabelView

class SleepTimerAdapter(
    private val context: Context,
    private val sleepTimes: IntArray,
    private val listener: OnSleepTimerClicked
) :
    RecyclerView.Adapter<SleepTimerAdapter.SleepTimerAdapterViewHolder>() {

    /**
     * Holds a time value, not a row position, so rows are matched by their time.
     */
    private var timeSelected = -1

    class SleepTimerAdapterViewHolder(v: View) : RecyclerView.ViewHolder(v)

    private fun <T : RecyclerView.ViewHolder> T.listen(event: (position: Int, type: Int) -> Unit): T {
        itemView.setOnClickListener {
            event.invoke(adapterPosition, itemViewType)
        }
        return this
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SleepTimerAdapterViewHolder {
        val view = BALCellLabelView(context)
        view.selectable()

        return SleepTimerAdapterViewHolder(view).listen { pos, _ ->
            val timeClicked = sleepTimes[pos]

            // Tapping the selected time again clears it; with 30 selected, tapping 30 gives -1 and
            // tapping 60 gives 60.
            timeSelected = if (timeSelected == timeClicked) {
                -1
            } else {
                timeClicked
            }

            onClickTime(timeSelected)
            listener.onClickSleepTimer(timeSelected)
        }
    }

    override fun getItemCount(): Int {
        return sleepTimes.size
    }

    override fun onBindViewHolder(holder: SleepTimerAdapterViewHolder, position: Int) {
        var sleepTime = sleepTimes[position]
        if (timeSelected == sleepTime) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.balAccentMuted))
        } else {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.balBgPrimary))
        }

        // Times of an hour or more are shown in hours
        var typeId = R.string.min_value
        // Integer division drops the remainder: 120 shows as 2 hours, 90 as 1 hour, and 45 stays
        // 45 minutes.
        if (sleepTime >= 60) {
            sleepTime /= 60
            typeId = R.string.hour_value
        }

        holder.itemView.findViewById<TextView>(R.id.cellLabelText).text = context.getString(typeId, sleepTime.toString())
    }

    fun onClickTime(time: Int) {
        timeSelected = time
        // Rebinds every row because the previously highlighted position is not kept.
        notifyDataSetChanged()
    }
}
