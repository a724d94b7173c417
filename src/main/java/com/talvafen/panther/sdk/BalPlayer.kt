/*
 * Holds the player SDK's process-wide settings and its connection to the player service, and
 * starts the player screen. initialize must run first. It stores the application, sets the API
 * URL, reads the theme switches, binds the service and copies the options into companion fields.
 * startPlayer then packs those fields, plus the requested album, track and type, into the intent
 * extras for BalPlayerActivity. The service reference arrives later, when DefaultServiceConnection
 * receives the binder.
 */
package com.talvafen.panther.sdk

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.Parcelable
import com.talvafen.panther.sdk.analytics.Analytics
import com.talvafen.panther.sdk.api.endpoint.EndPoints
import com.talvafen.panther.sdk.options.BarButtonItem
import com.talvafen.panther.sdk.options.Options
import com.talvafen.panther.sdk.options.SocialLink
import com.talvafen.panther.sdk.ui.activity.BalPlayerActivity
import com.talvafen.panther.sdk.ui.fragment.detailfragment.HighlightItemTypes
import com.talvafen.panther.sdk.ui.playerView.PantherPlayerService
import java.io.Serializable

class BalPlayer private constructor(
    private val activity: Activity,
    private val url: String
) {

    companion object {

        @JvmStatic
        var shouldShowLogoOnHome = false
        var baseAppLinkDomain: String? = null

        var isSinglePlayList: Boolean = false
        /**
         * Null until the bind callback delivers the binder, so reading it right after bind may
         * still give null.
         */
        var pantherPlayerService: PantherPlayerService? = null

        /**
         * Set by initialize. Any use of bind or unbind before that throws
         * UninitializedPropertyAccessException.
         */
        internal lateinit var application: Application
        private var socialLinks: List<SocialLink>? = null
        private var leftActionItem: BarButtonItem? = null
        private var rightActionItem: BarButtonItem? = null
        var showFavorites: Boolean = false
        private var sponsorImage: Int? = null
        private var sponsorUrl: String? = null

        private var defaultServiceConnection = DefaultServiceConnection() // for binding to the player service

        @JvmStatic
        fun initialize(application: Application, options: Options) {
            // Assigned before the bind call below, which uses it.
            BalPlayer.application = application
            // startPlayer refuses to run while this URL is null or empty.
            EndPoints.url = options.apiUrl

            BalTheme.isLite = application.resources.getBoolean(R.bool.lite_theme_activated)

            BalTheme.useInclinedLines = application.resources.getBoolean(R.bool.use_inclined_lines)

            BalTheme.useRectangularPaginationIndicator =
                application.resources.getBoolean(R.bool.use_rectangular_pagination_indicator)

            //binding to the player service, which stays bound until unbind's called
            val serviceIntent = Intent(application, PantherPlayerService::class.java)
            bind(serviceIntent)
            Analytics.instance.setup(application, options.analyticsId)

            // These copies are what startPlayer puts into the intent extras.
            socialLinks = options.socialLinks
            leftActionItem = options.leftActionItem
            rightActionItem = options.rightActionItem
            showFavorites =  options.showFavorites
            sponsorImage = options.sponsorImage
            sponsorUrl = options.sponsorUrl
            baseAppLinkDomain = options.baseAppLinkDomain
        }

        @JvmStatic
        fun startPlayer(
            context: Context,
            openFullScreenPlayer: Boolean = false,
            albumId: Int = 0,
            trackId: Int = 0,
            typeToOpen: String = ""
        ) {
           // check url has property or not
           if (EndPoints.url.isNullOrEmpty())
               throw Exception("Url can not be empty: initialize BalPlayer by calling BalPlayer.initialize(application)")

            val intent = Intent(context, BalPlayerActivity::class.java)
            intent.putExtra("from_mini_player", openFullScreenPlayer)
            intent.putExtra("single_playlist", isSinglePlayList)
            // as? turns a value that is not Serializable or Parcelable into a null extra instead
            // of a cast failure.
            intent.putExtra("social_links", socialLinks as? Serializable)
            intent.putExtra("left_action_item", leftActionItem as? Parcelable)
            intent.putExtra("right_action_item", rightActionItem as? Parcelable)
            intent.putExtra("show_favorites", showFavorites)
            intent.putExtra("sponsor_image", sponsorImage)
            intent.putExtra("sponsor_url", sponsorUrl)

            // Zero ids and an empty type are the defaults that a plain launch sends.
            intent.putExtra("track_id", trackId)
            intent.putExtra("album_id", albumId)
            intent.putExtra("type", typeToOpen)

            // Only a live-stream target gets FLAG_ACTIVITY_CLEAR_TASK; every other type starts
            // without extra flags.
            if (typeToOpen == HighlightItemTypes.LIVE_STREAM.type)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)

            context.startActivity(intent)
        }

        @JvmStatic
        fun showFirstPlaylist(context: Context, openFullScreenPlayer: Boolean = false) {
            // Nothing in this class resets the flag, so every later startPlayer call also sends
            // single_playlist as true.
            isSinglePlayList = true
            startPlayer(context, openFullScreenPlayer)
        }

        @JvmStatic
        fun showMiniPlayer(miniPlayer: MiniPlayer, activity: Activity, bottomMargin: Long) {
            // Both mini-player methods only forward to the given MiniPlayer along with the
            // activity.
            miniPlayer.registerWithBalPlayer(activity, bottomMargin)
        }

        @JvmStatic
        fun hideMiniPlayer(miniPlayer: MiniPlayer, activity: Activity) {
            miniPlayer.unRegisterWithBalPlayer(activity)
        }

        @JvmStatic
        fun bind(service: Intent? = null) {
            // Without an argument, this builds the same PantherPlayerService intent that
            // initialize passes. BIND_AUTO_CREATE starts the service if it is not running.
            val serviceIntent = service ?: Intent(application, PantherPlayerService::class.java)
            application.bindService(serviceIntent, defaultServiceConnection, Context.BIND_AUTO_CREATE)
        }

        @JvmStatic
        fun unbind() {
           // The platform throws IllegalArgumentException if this connection is not currently
           // bound.
           application.unbindService(defaultServiceConnection)
        }

        class DefaultServiceConnection : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                // The cast relies on the binder coming from PantherPlayerService, the only service
                // bound with this connection here.
                val binder = service as PantherPlayerService.LocalBinder
                pantherPlayerService = binder.getService()
            }

            override fun onServiceDisconnected(name: ComponentName?) {
            }
        }
    }
}
