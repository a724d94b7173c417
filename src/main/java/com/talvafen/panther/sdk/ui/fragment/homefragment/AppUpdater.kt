/*
 * Opens a link through an ACTION_VIEW intent. A null or empty link does nothing.
 */
package com.talvafen.panther.sdk.ui.fragment.homefragment

import android.content.Context
import android.content.Intent
import android.net.Uri

object AppUpdater {

    fun openStoreLink(context: Context, link: String?) {
        link?.let {
            if (it.isNotEmpty()){
                val uri: Uri = Uri.parse(link)
                val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                // Open the link in a new task, clearing any activities above it
                goToMarket.setFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TOP)
                // NEW_TASK allows starting from a context that is not an activity. startActivity
                // throws ActivityNotFoundException if no app handles the uri.
                context.startActivity(goToMarket)
            }
        }
    }

}
