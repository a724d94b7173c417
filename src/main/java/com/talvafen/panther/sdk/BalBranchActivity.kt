/*
 * Base activity that reads a Branch deep link and opens the player at the linked content. Each
 * Branch session start reports through a callback: onStart passes the launching intent's data, and
 * onNewIntent reinitialises the session. On success with no error, the callback stores the link's
 * universal object in shareObject. startBalPlayer later reads that object's custom metadata to
 * pick a type, track and album, and hands them to BalPlayer.startPlayer. The callbacks arrive
 * asynchronously, so a call before one has succeeded finds shareObject null and opens the plain
 * player.
 */
package com.talvafen.panther.sdk

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import io.branch.indexing.BranchUniversalObject
import io.branch.referral.Branch
import io.branch.referral.BranchError
import io.branch.referral.util.LinkProperties

open class BalBranchActivity : AppCompatActivity() {

    /**
     * Last successfully resolved link object. It stays set until a later success replaces it, so
     * every startBalPlayer call reuses it.
     */
    private var shareObject: BranchUniversalObject? = null

    override fun onStart() {
        super.onStart()

        Branch.sessionBuilder(this).withCallback(object :

            Branch.BranchUniversalReferralInitListener {
            override fun onInitFinished(
                universalObject: BranchUniversalObject?,
                properties: LinkProperties?,
                e: BranchError?
            ) {
                if (e == null && universalObject != null) {
                    shareObject = universalObject
                }
            }
        }).withData(this.intent?.data).init()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the activity's intent so that getIntent returns the new link from here on.
        setIntent(intent)
        Branch.sessionBuilder(this).withCallback(object :
            Branch.BranchUniversalReferralInitListener {
            override fun onInitFinished(
                universalObject: BranchUniversalObject?,
                properties: LinkProperties?,
                e: BranchError?
            ) {
                if (e == null && universalObject != null) {
                    shareObject = universalObject
                }
            }
        }).reInit()
    }

    fun startBalPlayer(shouldShowLogoOnHome: Boolean) {
        BalPlayer.shouldShowLogoOnHome = shouldShowLogoOnHome
        // Needs BalPlayer.initialize to have run first, because bind uses the application that
        // initialize stores.
        BalPlayer.bind()
        // Example: metadata with type "x", album_id "34" and no track_id gives typeToOpen "x",
        // albumId 34 and trackId 0.
        shareObject?.let { shareObject ->
            val type = shareObject.contentMetadata?.customMetadata?.takeIf { it.containsKey("type") }?.let {
                it["type"]
            } ?: ""
            // a present key with a null value, a missing key and an empty id are all treated as 0
            val track = shareObject.contentMetadata?.customMetadata.let {
                if (it != null && it.containsKey("track_id")) it["track_id"] else ""
            }
            val album = shareObject.contentMetadata?.customMetadata.let {
                if (it != null && it.containsKey("album_id")) it["album_id"] else ""
            }
            // Integer.parseInt throws NumberFormatException on non-numeric text, and such a link
            // falls back to the plain player. A link with only its album id opens the album.
            try {
                BalPlayer.startPlayer(
                    this,
                    trackId = track?.takeIf { it.isNotEmpty() }?.let { Integer.parseInt(it) } ?: 0,
                    albumId = album?.takeIf { it.isNotEmpty() }?.let { Integer.parseInt(it) } ?: 0,
                    typeToOpen = type
                )
            } catch (e: NumberFormatException) {
                BalPlayer.startPlayer(this)
            }
        } ?: run {
            BalPlayer.startPlayer(this)
        }
    }
}
