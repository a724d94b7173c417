/*
 * A round play/pause button that swaps its icon between a pause and a play drawable. The first
 * call to play or pause sets the icon at once with no animation. Later calls animate only when the
 * requested icon differs from the one last requested. The animation shrinks the icon and fades it
 * out, swaps the image after 100 ms, then scales it back to full size and fades it in.
 */
package com.talvafen.panther.sdk.ui.widget

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.talvafen.panther.sdk.R

/**
 * This is the Play Button
 */
class BALPlayButton(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    constructor(context: Context) : this(context, null)

    /**
     * Stays null until the first play or pause call, then holds the drawable id last requested,
     * which play and pause compare against.
     */
    private var currentImg: Int? = null
    private val fadeIn = AnimationUtils.loadAnimation(context, android.R.anim.fade_in)
    private val fadeOut = AnimationUtils.loadAnimation(context, android.R.anim.fade_out)
    private val pauseDrawable = R.drawable.ic_pause_arrow
    private val playDrawable = R.drawable.ic_play_arrow

    init {
        LayoutInflater.from(context).inflate(R.layout.bal_button_play, this, true)
        orientation = VERTICAL
        gravity = Gravity.CENTER
        background = ContextCompat.getDrawable(context, R.drawable.bg_circle_primary)
    }

    /**
     * Changes the play button icon to reflect the play state
     */
    fun play() {
        if (currentImg == null) {
            currentImg = pauseDrawable
            findViewById<ImageView>(R.id.imgPlayPause).setImageResource(pauseDrawable)
        } else if (currentImg != pauseDrawable) {
            animate(pauseDrawable)
        }
    }

    /**
     * Changes the play button icon to reflect the pause state
     */
    fun pause() {
        if (currentImg == null) {
            currentImg = playDrawable
            findViewById<ImageView>(R.id.imgPlayPause).setImageResource(playDrawable)
        } else if (currentImg != playDrawable) {
            animate(playDrawable)
        }
    }

    // Swaps the icon with a shrink and fade animation
    private fun animate(image: Int) {
        // Recorded before the delay, so a repeat call within the 100 ms sees the new target and
        // does not start a second swap.
        currentImg = image
        findViewById<ImageView>(R.id.imgPlayPause).animate()
                .scaleX(0.5f)
                .scaleY(0.5f)
                .setDuration(100)
        findViewById<ImageView>(R.id.imgPlayPause).startAnimation(fadeOut)

        // The 100 ms delay equals the shrink duration, so the image changes at half scale before
        // it grows back to 1.
        Handler().postDelayed({
            findViewById<ImageView>(R.id.imgPlayPause).setImageResource(image)
            findViewById<ImageView>(R.id.imgPlayPause).animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(100)
            findViewById<ImageView>(R.id.imgPlayPause).startAnimation(fadeIn)
        }, 100)

    }
}
