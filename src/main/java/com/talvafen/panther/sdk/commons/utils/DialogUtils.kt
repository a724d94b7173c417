package com.talvafen.panther.sdk.commons.utils

import android.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

object DialogUtils {

    /**
     * A plain dialog with the error's title and message and an OK button; nothing is shown once the
     * activity is finishing.
     */
    fun showErrorDialog(activity: AppCompatActivity, title: String, message: String) {
        if (activity.isFinishing) return
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
            .show()
    }
}
