/*
 * Shows sleep times from a resource array and drives the shared SleepTimerManager from them. The
 * adapter reports each tap through onClickSleepTimer, which records it in timeSelected, and the
 * toolbar's right button applies it in onConfirmClicked. Clearing a row cancels the timer at once,
 * while a new time starts only on confirm.
 */
package com.talvafen.panther.sdk.feature.sleeptimer.activity

import android.os.Bundle
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.talvafen.panther.sdk.R
import com.talvafen.panther.sdk.commons.ui.activity.BALBaseActivity
import com.talvafen.panther.sdk.feature.sleeptimer.adapter.OnSleepTimerClicked
import com.talvafen.panther.sdk.feature.sleeptimer.adapter.SleepTimerAdapter
import com.talvafen.panther.sdk.feature.sleeptimer.manager.SleepTimerManager
import kotlinx.android.synthetic.main.activity_sleep_timer.*

class SleepTimerActivity : BALBaseActivity(), OnSleepTimerClicked {

    // -1 means nothing was chosen here, so confirming leaves the timer unchanged.
    private var timeSelected = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        overridePendingTransition(R.anim.enter_from_bottom, R.anim.exit_to_bottom)

        setContentView(R.layout.activity_sleep_timer)

        configureView()
    }

    override fun configureView() {
        super.configureView()

        backLayout.setOnClickListener {
            finish()
        }

        val boldfont = ResourcesCompat.getFont(this, R.font.medium_bold)
        toolbarView.findViewById<TextView>(R.id.cellLabelText).typeface = boldfont

        toolbarView.setRightClickListener {
            onConfirmClicked()
        }

        val sleepTimes = resources.getIntArray(R.array.sleepTimes)
        val adapter = SleepTimerAdapter(this, sleepTimes, this)
        timesList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        timesList.adapter = adapter

        // onClickTime only highlights the running time and does not call back, so timeSelected
        // stays -1 and confirming untouched keeps the timer as it is.
        if (SleepTimerManager.instance(this).isSleepTimerActivated()) {
            adapter.onClickTime(SleepTimerManager.instance(this).timeSelected)
        }
    }

    override fun onClickSleepTimer(time: Int) {
        timeSelected = time
        // A deselect cancels immediately instead of waiting for confirm.
        if (time == -1) {
            SleepTimerManager.instance(this).cancelTimer()
        }
    }

    private fun onConfirmClicked() {
        if (timeSelected != -1) {
            SleepTimerManager.instance(this).setupTimer(timeSelected)
        }

        finish()
    }
}
