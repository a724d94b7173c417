// Stand-in for ExoPlayer 2 in this SDK's build: keeps what it is given and calls its listeners; plays no sound.
package com.google.android.exoplayer2.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.session.MediaSessionCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.media.app.NotificationCompat.MediaStyle;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Posts a media notification for a player: title, text, content intent and large icon come from
 * the {@link MediaDescriptionAdapter}, and its actions (previous, rewind, play or pause, fast
 * forward, stop) command the player through broadcasts to this instance. The notification is
 * posted once the player is past idle and follows its state from then on.
 */
public class PlayerNotificationManager {

    /** Supplies what the notification shows. */
    public interface MediaDescriptionAdapter {
        String getCurrentContentTitle(Player player);

        PendingIntent createCurrentContentIntent(Player player);

        String getCurrentContentText(Player player);

        /** The large icon, or null; an icon loaded later is handed to the callback. */
        Bitmap getCurrentLargeIcon(Player player, BitmapCallback callback);
    }

    /** Told when the notification is first posted and when it is cancelled. */
    public interface NotificationListener {
        void onNotificationStarted(int notificationId, Notification notification);

        void onNotificationCancelled(int notificationId);
    }

    /** Takes a large icon loaded after the notification was built. */
    public final class BitmapCallback {

        private final int notificationTag;

        private BitmapCallback(int notificationTag) {
            this.notificationTag = notificationTag;
        }

        /** Updates the notification with the icon, unless a newer icon was asked for since. */
        public void onBitmap(final Bitmap bitmap) {
            if (bitmap == null) {
                return;
            }
            mainHandler.post(() -> {
                if (player != null && isNotificationStarted && notificationTag == currentNotificationTag) {
                    updateNotification(bitmap);
                }
            });
        }
    }

    private static final String ACTION_PLAY = "com.google.android.exoplayer2.ui.PlayerNotificationManager.PLAY";
    private static final String ACTION_PAUSE = "com.google.android.exoplayer2.ui.PlayerNotificationManager.PAUSE";
    private static final String ACTION_PREVIOUS = "com.google.android.exoplayer2.ui.PlayerNotificationManager.PREVIOUS";
    private static final String ACTION_REWIND = "com.google.android.exoplayer2.ui.PlayerNotificationManager.REWIND";
    private static final String ACTION_FAST_FORWARD = "com.google.android.exoplayer2.ui.PlayerNotificationManager.FAST_FORWARD";
    private static final String ACTION_STOP = "com.google.android.exoplayer2.ui.PlayerNotificationManager.STOP";
    private static final String EXTRA_INSTANCE_ID = "com.google.android.exoplayer2.ui.PlayerNotificationManager.INSTANCE_ID";

    private static int instanceIdCounter;

    private final Context context;
    private final String channelId;
    private final int notificationId;
    private final MediaDescriptionAdapter mediaDescriptionAdapter;
    private final int instanceId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final NotificationManagerCompat notificationManager;
    private final Map<String, NotificationCompat.Action> playbackActions;
    private final IntentFilter intentFilter = new IntentFilter();
    private final BroadcastReceiver notificationBroadcastReceiver = new NotificationBroadcastReceiver();
    /**
     * Rebuilds only on playback state changes. The library's manager also rebuilds on position
     * discontinuities and timeline changes, so here the chronometer start time after a seek stays
     * stale until the next state change.
     */
    private final Player.EventListener playerListener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (player != null && playbackState != Player.STATE_IDLE) {
                startOrUpdateNotification();
            }
        }
    };

    private Player player;
    private NotificationListener notificationListener;
    private MediaSessionCompat.Token mediaSessionToken;
    private boolean ongoing = true;
    private boolean colorized = true;
    private int color;
    private boolean useNavigationActions = true;
    private long rewindMs = 5000;
    private long fastForwardMs = 15000;
    private String stopAction = ACTION_STOP;
    /**
     * Fixed in this stub, whereas the library's manager lets callers change the small icon with
     * setSmallIcon.
     */
    private final int smallIconResourceId = R.drawable.exo_notification_small_icon;
    private boolean isNotificationStarted;
    private int currentNotificationTag;

    /** Creates the notification channel (from API 26) and a manager that posts to it. */
    public static PlayerNotificationManager createWithNotificationChannel(
            Context context, String channelId, int channelName, int notificationId,
            MediaDescriptionAdapter mediaDescriptionAdapter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(
                    channelId, context.getString(channelName), NotificationManager.IMPORTANCE_LOW));
        }
        return new PlayerNotificationManager(context, channelId, notificationId, mediaDescriptionAdapter);
    }

    private PlayerNotificationManager(
            Context context, String channelId, int notificationId,
            MediaDescriptionAdapter mediaDescriptionAdapter) {
        this.context = context.getApplicationContext();
        this.channelId = channelId;
        this.notificationId = notificationId;
        this.mediaDescriptionAdapter = mediaDescriptionAdapter;
        instanceId = instanceIdCounter++;
        notificationManager = NotificationManagerCompat.from(this.context);
        playbackActions = new HashMap<>();
        addAction(ACTION_PLAY, R.drawable.exo_notification_play, R.string.exo_controls_play_description);
        addAction(ACTION_PAUSE, R.drawable.exo_notification_pause, R.string.exo_controls_pause_description);
        addAction(ACTION_PREVIOUS, R.drawable.exo_notification_previous, R.string.exo_controls_previous_description);
        addAction(ACTION_REWIND, R.drawable.exo_notification_rewind, R.string.exo_controls_rewind_description);
        addAction(ACTION_FAST_FORWARD, R.drawable.exo_notification_fastforward, R.string.exo_controls_fastforward_description);
        addAction(ACTION_STOP, R.drawable.exo_notification_stop, R.string.exo_controls_stop_description);
    }

    private void addAction(String action, int icon, int title) {
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        intent.putExtra(EXTRA_INSTANCE_ID, instanceId);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, instanceId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        playbackActions.put(action, new NotificationCompat.Action(icon, context.getString(title), pendingIntent));
        intentFilter.addAction(action);
    }

    /** Sets the player the notification shows and commands; null cancels the notification. */
    public void setPlayer(Player player) {
        // No thread check here, whereas the library's setPlayer throws IllegalStateException
        // unless it is called on the main thread.
        if (this.player == player) {
            return;
        }
        if (this.player != null) {
            this.player.removeListener(playerListener);
        }
        this.player = player;
        if (player == null) {
            stopNotification();
            return;
        }
        player.addListener(playerListener);
        if (player.getPlaybackState() != Player.STATE_IDLE) {
            startOrUpdateNotification();
        }
    }

    public void setNotificationListener(NotificationListener notificationListener) {
        this.notificationListener = notificationListener;
    }

    public void setMediaSessionToken(MediaSessionCompat.Token token) {
        if (token != mediaSessionToken) {
            mediaSessionToken = token;
            invalidate();
        }
    }

    public void setOngoing(boolean ongoing) {
        if (this.ongoing != ongoing) {
            this.ongoing = ongoing;
            invalidate();
        }
    }

    public void setColorized(boolean colorized) {
        if (this.colorized != colorized) {
            this.colorized = colorized;
            invalidate();
        }
    }

    public void setColor(int color) {
        if (this.color != color) {
            this.color = color;
            invalidate();
        }
    }

    /** Whether the previous action (back to the item's start) is shown; a single item has no next. */
    public void setUseNavigationActions(boolean useNavigationActions) {
        if (this.useNavigationActions != useNavigationActions) {
            this.useNavigationActions = useNavigationActions;
            invalidate();
        }
    }

    /** The rewind step; 0 hides the rewind action. */
    public void setRewindIncrementMs(long rewindMs) {
        if (this.rewindMs != rewindMs) {
            this.rewindMs = rewindMs;
            invalidate();
        }
    }

    /** The fast forward step; 0 hides the fast forward action. */
    public void setFastForwardIncrementMs(long fastForwardMs) {
        if (this.fastForwardMs != fastForwardMs) {
            this.fastForwardMs = fastForwardMs;
            invalidate();
        }
    }

    /** The stop action's name; null hides the stop action. */
    public void setStopAction(String stopAction) {
        if (stopAction == null ? this.stopAction != null : !stopAction.equals(this.stopAction)) {
            this.stopAction = stopAction;
            invalidate();
        }
    }

    /** Rebuilds the posted notification. */
    public void invalidate() {
        if (isNotificationStarted && player != null) {
            updateNotification(null);
        }
    }

    private void startOrUpdateNotification() {
        Notification notification = updateNotification(null);
        if (!isNotificationStarted) {
            isNotificationStarted = true;
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(notificationBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(notificationBroadcastReceiver, intentFilter);
            }
            if (notificationListener != null) {
                notificationListener.onNotificationStarted(notificationId, notification);
            }
        }
    }

    private void stopNotification() {
        if (!isNotificationStarted) {
            return;
        }
        isNotificationStarted = false;
        notificationManager.cancel(notificationId);
        context.unregisterReceiver(notificationBroadcastReceiver);
        if (notificationListener != null) {
            notificationListener.onNotificationCancelled(notificationId);
        }
    }

    private Notification updateNotification(Bitmap largeIcon) {
        Notification notification = createNotification(largeIcon);
        notificationManager.notify(notificationId, notification);
        return notification;
    }

    private boolean isPlaying() {
        int state = player.getPlaybackState();
        return player.getPlayWhenReady() && (state == Player.STATE_BUFFERING || state == Player.STATE_READY);
    }

    private List<String> getActions() {
        List<String> actions = new ArrayList<>();
        if (useNavigationActions) {
            actions.add(ACTION_PREVIOUS);
        }
        if (rewindMs > 0) {
            actions.add(ACTION_REWIND);
        }
        actions.add(isPlaying() ? ACTION_PAUSE : ACTION_PLAY);
        if (fastForwardMs > 0) {
            actions.add(ACTION_FAST_FORWARD);
        }
        // Only the built-in stop name shows the stop action here, so any other non-null name hides
        // it as well. The library also accepts the name of a custom action from its custom action
        // receiver.
        if (ACTION_STOP.equals(stopAction)) {
            actions.add(ACTION_STOP);
        }
        return actions;
    }

    private Notification createNotification(Bitmap largeIcon) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        List<String> actions = getActions();
        int playPauseIndex = -1;
        for (int i = 0; i < actions.size(); i++) {
            String action = actions.get(i);
            builder.addAction(playbackActions.get(action));
            if (ACTION_PLAY.equals(action) || ACTION_PAUSE.equals(action)) {
                playPauseIndex = i;
            }
        }
        MediaStyle mediaStyle = new MediaStyle();
        if (mediaSessionToken != null) {
            mediaStyle.setMediaSession(mediaSessionToken);
        }
        mediaStyle.setShowActionsInCompactView(playPauseIndex);
        boolean stoppable = ACTION_STOP.equals(stopAction);
        mediaStyle.setShowCancelButton(stoppable);
        if (stoppable) {
            PendingIntent stopIntent = playbackActions.get(ACTION_STOP).actionIntent;
            mediaStyle.setCancelButtonIntent(stopIntent);
            builder.setDeleteIntent(stopIntent);
        }
        builder.setStyle(mediaStyle)
                .setSmallIcon(smallIconResourceId)
                .setOngoing(ongoing)
                .setColor(color)
                .setColorized(colorized)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setPriority(NotificationCompat.PRIORITY_LOW);
        if (isPlaying() && player.getPlaybackState() == Player.STATE_READY) {
            builder.setWhen(System.currentTimeMillis() - player.getCurrentPosition())
                    .setShowWhen(true)
                    .setUsesChronometer(true);
        } else {
            builder.setShowWhen(false).setUsesChronometer(false);
        }
        builder.setContentTitle(mediaDescriptionAdapter.getCurrentContentTitle(player))
                .setContentText(mediaDescriptionAdapter.getCurrentContentText(player))
                .setContentIntent(mediaDescriptionAdapter.createCurrentContentIntent(player));
        Bitmap icon = largeIcon != null ? largeIcon
                : mediaDescriptionAdapter.getCurrentLargeIcon(player, new BitmapCallback(++currentNotificationTag));
        if (icon != null) {
            builder.setLargeIcon(icon);
        }
        return builder.build();
    }

    private final class NotificationBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Player player = PlayerNotificationManager.this.player;
            if (player == null || !isNotificationStarted
                    || intent.getIntExtra(EXTRA_INSTANCE_ID, -1) != instanceId) {
                return;
            }
            String action = intent.getAction();
            if (ACTION_PLAY.equals(action)) {
                if (player.getPlaybackState() == Player.STATE_ENDED) {
                    player.seekTo(0);
                }
                // Here an idle player is only told to play when ready. The library's manager can
                // first prepare it through a playback preparer, which this stub gives no way to
                // set.
                player.setPlayWhenReady(true);
            } else if (ACTION_PAUSE.equals(action)) {
                player.setPlayWhenReady(false);
            } else if (ACTION_PREVIOUS.equals(action)) {
                // Always seeks back to position 0. The library's manager instead goes to the
                // previous item, if there is one, when the position is within the item's first
                // three seconds.
                player.seekTo(0);
            } else if (ACTION_REWIND.equals(action)) {
                player.seekTo(Math.max(player.getCurrentPosition() - rewindMs, 0));
            } else if (ACTION_FAST_FORWARD.equals(action)) {
                long position = player.getCurrentPosition() + fastForwardMs;
                long duration = player.getDuration();
                player.seekTo(duration == C.TIME_UNSET ? position : Math.min(position, duration));
            } else if (ACTION_STOP.equals(action)) {
                player.stop(/* reset= */ true);
                stopNotification();
            }
        }
    }
}
