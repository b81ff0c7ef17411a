/*
 * Keeps audio playback running as a foreground service with a media notification, driven entirely
 * by start intents. Each onStartCommand call first applies the intent's action to three state
 * fields, then rebuilds the notification from them and re-posts it through startForeground. Stop
 * and Play taps on the notification come back to this same service as start intents, which are
 * forwarded to the running MainActivity, or broadcast inside the app when no activity instance
 * exists. A partial wake lock is taken in onCreate and released in onDestroy.
 */
package com.telmelix.driver;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

/**
 * Foreground service for Telmelix FM Driver playback.
 * Receives status, station names, and play/pause states via Intents
 * and rebuilds the playback notification accordingly.
 */
public class TelmelixPlaybackService extends Service {

    /**
     * Callers send this action to change the shown state; each extra is read only when present, so
     * an update can change one field and leave the others as they were.
     */
    public static final String ACTION_UPDATE_STATE = "com.telmelix.driver.UPDATE_STATE";
    public static final String EXTRA_IS_PLAYING = "extra_is_playing";
    public static final String EXTRA_TRACK_TITLE = "extra_track_title";
    public static final String EXTRA_SPEAKER_NAME = "extra_speaker_name";
    public static final String ACTION_STOP = "com.telmelix.driver.ACTION_STOP";
    public static final String ACTION_PLAY = "com.telmelix.driver.ACTION_PLAY";

    /**
     * The same id is used on every startForeground call, so each rebuild replaces the posted
     * notification instead of adding a new one.
     */
    private static final int NOTIFICATION_ID = 1001;
    // MainActivity creates the channel; the notification is posted to it
    static final String CHANNEL_ID = "telmelix_driver_playback_channel";

    /**
     * These fields persist between start commands; the defaults are shown until the first update
     * arrives, and again after the service is recreated.
     */
    private boolean isPlaying = false;
    private String trackTitle = "Telmelix FM Live Radio";
    private String speakerName = "AutoFM Speaker";

    private PowerManager.WakeLock wakeLock;

    @Override
    public void onCreate() {
        super.onCreate();
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        if (pm != null) {
            // CPU will not pause even when the screen is off
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TelmelixDriver:AudioWakeLock");
            // A timed acquire releases itself after 12 * 60 * 60 * 1000 = 43,200,000 ms, even if
            // onDestroy never runs.
            wakeLock.acquire(12 * 60 * 60 * 1000L); // Acquire for at most 12 hours
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_UPDATE_STATE.equals(action)) {
                // Passing the current value as the default keeps the play state unchanged when the
                // extra is absent.
                isPlaying = intent.getBooleanExtra(EXTRA_IS_PLAYING, isPlaying);
                if (intent.hasExtra(EXTRA_TRACK_TITLE)) {
                    trackTitle = intent.getStringExtra(EXTRA_TRACK_TITLE);
                }
                if (intent.hasExtra(EXTRA_SPEAKER_NAME)) {
                    speakerName = intent.getStringExtra(EXTRA_SPEAKER_NAME);
                }
            } else if (ACTION_STOP.equals(action)) {
                // Local state is changed first so the notification rebuilt below already shows the
                // paused text and the Play action.
                isPlaying = false;
                trackTitle = "Radio Stopped";
                
                // Directly invoke MainActivity if running
                MainActivity instance = MainActivity.getInstance();
                if (instance != null) {
                    instance.runOnUiThread(instance::handleNotificationStop);
                } else {
                    // Fallback broadcast when no activity instance is available
                    Intent bcast = new Intent(ACTION_STOP);
                    // setPackage limits delivery to receivers in this app's own package.
                    bcast.setPackage(getPackageName());
                    sendBroadcast(bcast);
                }
            } else if (ACTION_PLAY.equals(action)) {
                // Directly invoke MainActivity if running
                MainActivity instance = MainActivity.getInstance();
                // Unlike Stop, Play leaves isPlaying untouched, so the Play action stays visible
                // until an ACTION_UPDATE_STATE intent reports playback.
                if (instance != null) {
                    instance.runOnUiThread(instance::handleNotificationPlay);
                } else {
                    // Fallback broadcast
                    Intent bcast = new Intent(ACTION_PLAY);
                    bcast.setPackage(getPackageName());
                    sendBroadcast(bcast);
                }
            }
        }

        // This runs for every start command, including the null intent delivered after a sticky
        // restart.
        Notification notification = buildNotification();
        // From Android Q on, the media-playback foreground type is passed with the notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }

        // After the system kills the service it is recreated with a null intent, which the null
        // check above handles by posting the default state.
        return START_STICKY;
    }

    private Notification buildNotification() {
        // Build pending intent to launch MainActivity on tap
        Intent openIntent = new Intent(this, MainActivity.class);
        openIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request codes 0, 1 and 2 keep the three PendingIntents distinct; with the same code and
        // target they would replace one another.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this,
                0,
                openIntent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
        );

        // Build Stop action intent
        Intent stopIntent = new Intent(this, TelmelixPlaybackService.class);
        stopIntent.setAction(ACTION_STOP);
        PendingIntent stopPI = PendingIntent.getService(
                this,
                1,
                stopIntent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
        );

        // Build Resume/Play action intent
        Intent playIntent = new Intent(this, TelmelixPlaybackService.class);
        playIntent.setAction(ACTION_PLAY);
        PendingIntent playPI = PendingIntent.getService(
                this,
                2,
                playIntent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
        );

        // For example, playing with speakerName "AutoFM Speaker" gives "🔴 LIVE ON AIR • AutoFM
        // Speaker".
        String contentText;
        if (isPlaying) {
            contentText = "🔴 LIVE ON AIR • " + speakerName;
        } else {
            contentText = "⏸ Paused • Connect Speaker";
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.telmelix_logo)
                .setContentTitle(trackTitle)
                .setContentText(contentText)
                .setSubText("Telmelix Digital Network")
                .setContentIntent(pendingIntent)
                .setOngoing(isPlaying) // Non-dismissible while playing
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        // Exactly one action is added on either branch, so compact-view index 0 below always
        // points at it.
        if (isPlaying) {
            builder.addAction(new NotificationCompat.Action.Builder(android.R.drawable.ic_media_pause, "Stop", stopPI).build());
        } else {
            builder.addAction(new NotificationCompat.Action.Builder(android.R.drawable.ic_media_play, "Play", playPI).build());
        }

        // Media style showing the single action in compact view
        builder.setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                .setShowActionsInCompactView(0));

        return builder.build();
    }

    @Override
    public void onDestroy() {
        // isHeld guards against the timed lock having already expired, since releasing a lock that
        // is no longer held throws.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only through start intents.
        return null;
    }
}
