/*
 * Tracks a per-album skip quota stored in ProjectConfig and reports it through top snackbars.
 * setActivity must run first, because the context and config it binds are used everywhere else.
 * Callers ask canSkip before skipping and report seeks to checkSkipOnSeek, which may call addSkip;
 * addSkip stores the skip and lets onSkipCountChanged decide whether to show a status. Once the
 * quota is used up, a PlayerSkipEvent is posted on the default EventBus.
 */
package com.talvafen.panther.sdk.commons.managers

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.androidadvance.topsnackbar.TSnackbar
import com.talvafen.panther.sdk.ProjectConfig
import com.talvafen.panther.sdk.R
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.TrackListItem
import com.talvafen.panther.sdk.ui.playerView.PlayerSkipEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import kotlin.math.abs

class BALPlayerSkipManager {
    companion object {
        val instance = BALPlayerSkipManager()
    }

    private var activity: AppCompatActivity? = null
    private lateinit var context: Context

    /**
     * context and projectConfig are lateinit, so any call made before this one throws; calling it
     * again rebinds both.
     */
    fun setActivity(activity: AppCompatActivity) {
        this.activity = activity
        this.context = activity
        projectConfig = ProjectConfig(context)
    }

    private lateinit var projectConfig: ProjectConfig

    fun hasSkips(albumId: Int): Boolean {
        // An album has skips while fewer than 6 are recorded: 5 allows one more, 6 does not.
        return projectConfig.getSkipCount(albumId) < 6
    }

    /**
     * The quota is checked before the jingle, so a used-up quota shows the quota message even for
     * a jingle. showAlert only hides the snackbars and does not change the result.
     */
    fun canSkip(albumId: Int, song: TrackListItem? = null, showAlert: Boolean = true): Boolean {
        if(!hasSkips(albumId)) {
            if(showAlert) onSkipBlocked(albumId)
            return false
        }
        if(song != null) if(isJingle(song)) {
            if(showAlert) onJingleSkip()
            return false
        }
        return true
    }

    fun addSkip(albumId: Int) {
        projectConfig.addSkip(albumId)
        onSkipCountChanged(albumId)
    }

    /**
     * Runs on an IO coroutine and adds at most one skip per seek. Example with a duration of
     * 100000: a move from 50000 to 5000 counts, since it goes backward into the first 10%. A move
     * from 20000 to 30000 counts under no rule.
     */
    fun checkSkipOnSeek(previousPosition: Long, newPosition: Int, trackDuration: Long, albumId: Int) {
        GlobalScope.launch(Dispatchers.IO){
            when {
                (previousPosition > newPosition && newPosition < (trackDuration * 0.1)) -> {
                    addSkip(albumId)
                }
                (newPosition > (trackDuration * 0.9)) -> {
                    addSkip(albumId)
                }
                (abs(previousPosition - newPosition) > (trackDuration * 0.4)) -> {
                    addSkip(albumId)
                }
            }
            // Checked after every seek, so the event is posted again even when this seek added
            // nothing but the quota was already used.
            if(!hasSkips(albumId)) { EventBus.getDefault().post(PlayerSkipEvent()) }
        }
    }

    fun onSkipCountChanged(albumId: Int) {
        val skipCount = projectConfig.getRemainingSkipCount(albumId)
        // A status appears only when 3 or 1 skips remain.
        if(skipCount == 3 || skipCount == 1) showSnackbarStatus(albumId, skipCount)
    }
    fun onSkipBlocked(albumId: Int) {
        showSnackbarStatus(albumId, projectConfig.getRemainingSkipCount(albumId))
    }
    fun onJingleSkip() {
        // Shown on the caller's thread, unlike the Main-thread switch in showSnackbarStatus.
        val statusText = context.resources.getString(R.string.jingle_skip_text)
        showSnackbar(statusText)
    }

    fun isJingle(song: TrackListItem?): Boolean {
        return (song?.jingle == true)
    }

//    Skip Count Snackbar Handler
    private fun showSnackbarStatus(albumId: Int, remainingSkipCount: Int) {
        // A negative count takes the else branch and still shows an empty snackbar.
        val statusText = when(remainingSkipCount) {
            0 -> {
                context.resources.getString(R.string.remaining_skips_with_min_text, (6-remainingSkipCount), projectConfig.getRemainingTimeInMin(albumId))
            }
            in 1..Int.MAX_VALUE -> {
                context.resources.getString(R.string.remaining_skips_text, remainingSkipCount)
            }
            else -> {
                ""
            }
        }
        // Switches to Main because addSkip reaches this method from checkSkipOnSeek's IO
        // coroutine.
        GlobalScope.launch(Dispatchers.Main){
            showSnackbar(statusText)
        }
    }
    private fun showSnackbar(text: String) {
        if(activity != null) {
            val snackBar = TSnackbar.make(activity!!.findViewById(android.R.id.content), text, TSnackbar.LENGTH_LONG)
            snackBar.setActionTextColor(Color.WHITE)
            val snackbarView = snackBar.view
            snackbarView.setBackgroundColor(ContextCompat.getColor(context, R.color.balAccent))
            val textView = snackbarView.findViewById(com.androidadvance.topsnackbar.R.id.snackbar_text) as TextView
            textView.setTextColor(ContextCompat.getColor(context, R.color.balTextColor))
            // The action button is replaced with a tinted info icon placed first in the row. If
            // the view is not a LinearLayout or has no such button, the default layout stays.
            val layoutView = snackbarView as? LinearLayout
            if (layoutView != null) {
                val actionButton = layoutView.findViewById<Button>(R.id.snackbar_action)
                actionButton?.let {
                    layoutView.removeView(it)
                    val iconImageView = AppCompatImageView(context)
                    iconImageView.setColorFilter(ContextCompat.getColor(context, R.color.balTextColor))
                    iconImageView.setImageResource(R.drawable.ic_info_icon)
                    val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    layoutParams.gravity = Gravity.CENTER
                    iconImageView.layoutParams = layoutParams
                    layoutView.addView(iconImageView, 0)
                }
            }
            snackBar.show()
        }
    }

}
