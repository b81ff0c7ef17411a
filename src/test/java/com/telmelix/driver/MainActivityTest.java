/*
 * Exercises MainActivity and TelmelixPlaybackService together under Robolectric: the screen's
 * start state, the play button's reports to the service, the notification actions driving the
 * radio, and the service on its own. Services are not run automatically, so each test takes the
 * intent the screen started and delivers it to a ServiceController as a numbered start command,
 * then reads the last foreground notification. The update server is stopped first, so the
 * automatic update check has nothing to show.
 */
package com.telmelix.driver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The app under test; started services, stopped services and broadcasts are read from its
     * shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        // No update server answers, so the automatic check opens no dialog over the screen.
        TestSupport.stopServer();
        // The host's media framework: the radio file is known and can be prepared
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void tearDown() {
        // Destroys the screen only if it is still registered, so tests that destroyed it already
        // are not destroyed twice.
        if (controller != null && MainActivity.getInstance() == controller.get()) controller.destroy();
    }

    @Test
    public void startShowsMainScreenAndRegistersInstance() {
        MainActivity activity = launch();

        assertSame(activity, MainActivity.getInstance());
        assertEquals("Telmelix FM Live Radio", text(activity, R.id.txt_home_track_title));
        assertEquals("⏸ Radio Paused", text(activity, R.id.txt_home_stream_state));
        assertEquals("No Speaker Connected", text(activity, R.id.txt_home_bt_title));
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("telmelix_driver_playback_channel"));
        // The runtime permission request is the first activity started, and its extra lists the
        // names asked for, in order.
        String[] asked = shadowOf(activity).getNextStartedActivity().getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertArrayEquals(new String[] {Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.BLUETOOTH_CONNECT}, asked);

        controller.destroy();
        assertNull(MainActivity.getInstance());
    }

    @Test
    public void playPauseDrivesRadioAndNotification() {
        MainActivity activity = launch();

        activity.findViewById(R.id.btn_home_play_pause).performClick();
        assertEquals("🔴 LIVE ON AIR", text(activity, R.id.txt_home_stream_state));
        // The first started service must be the play button's state report.
        ServiceController<TelmelixPlaybackService> service = startService();
        Notification notification = lastNotification(service);
        assertEquals("Telmelix FM Live Radio", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The content text joins the stream state and the speaker name with a bullet.
        assertEquals("🔴 LIVE ON AIR • No Speaker Connected", contentText(notification));
        assertEquals("Stop", notification.actions[0].title.toString());
        // A tap brings the running MainActivity forward
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // The tap returns to the existing MainActivity rather than stacking a new one.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, tap.getFlags());

        activity.findViewById(R.id.btn_home_play_pause).performClick();
        assertEquals("⏸ Radio Paused", text(activity, R.id.txt_home_stream_state));
        // The pause click's report is the next started service, delivered as start 2.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        // While paused, the service shows "Connect Speaker" after the state rather than the
        // speaker name.
        assertEquals("⏸ Paused • Connect Speaker", contentText(lastNotification(service)));
        assertEquals("Play", lastNotification(service).actions[0].title.toString());

        // Destroying the screen stops the service
        controller.destroy();
        // onDestroy stops the playback service.
        assertEquals(TelmelixPlaybackService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void notificationStopAndPlayActionsDriveTheRadio() throws Exception {
        MainActivity activity = launch();
        activity.findViewById(R.id.btn_home_play_pause).performClick();
        ServiceController<TelmelixPlaybackService> service = startService();

        // Stop: the service runs the action's own intent and MainActivity pauses the radio
        service.withIntent(shadowOf(lastNotification(service).actions[0].actionIntent).getSavedIntent()).startCommand(0, 2);
        assertEquals("⏸ Radio Paused", text(activity, R.id.txt_home_stream_state));
        assertEquals("Radio Stopped", lastNotification(service).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Play", lastNotification(service).actions[0].title.toString());

        // Play: MainActivity resumes and reports playback, so the notification shows LIVE again
        service.withIntent(shadowOf(lastNotification(service).actions[0].actionIntent).getSavedIntent()).startCommand(0, 3);
        assertEquals("🔴 LIVE ON AIR", text(activity, R.id.txt_home_stream_state));
        assertEquals("Play", lastNotification(service).actions[0].title.toString());
        // That report is the next started service; as start 4 it brings back LIVE and Stop.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 4);
        assertEquals("🔴 LIVE ON AIR • No Speaker Connected", contentText(lastNotification(service)));
        assertEquals("Stop", lastNotification(service).actions[0].title.toString());
    }

    @Test
    public void serviceHandlesRestartMissingExtrasAndNoActivity() {
        // A sticky restart brings a null intent: the notification shows the defaults
        ServiceController<TelmelixPlaybackService> service = Robolectric.buildService(TelmelixPlaybackService.class).create();
        // onStartCommand is called directly, since the controller cannot deliver a null intent.
        service.get().onStartCommand(null, 0, 1);
        Notification notification = lastNotification(service);
        assertEquals("Telmelix FM Live Radio", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("⏸ Paused • Connect Speaker", contentText(notification));

        // UPDATE_STATE keeps what its missing extras do not change
        service.withIntent(new Intent(TelmelixPlaybackService.ACTION_UPDATE_STATE)
                .putExtra(TelmelixPlaybackService.EXTRA_IS_PLAYING, true)
                .putExtra(TelmelixPlaybackService.EXTRA_SPEAKER_NAME, "JBL Flip 5")).startCommand(0, 2);
        // An UPDATE_STATE intent with no extras leaves the playing flag and the speaker name from
        // start 2.
        service.withIntent(new Intent(TelmelixPlaybackService.ACTION_UPDATE_STATE)).startCommand(0, 3);
        assertEquals("🔴 LIVE ON AIR • JBL Flip 5", contentText(lastNotification(service)));

        // With no MainActivity running, Stop and Play are broadcast to the app's own package
        assertNull(MainActivity.getInstance());
        // With no screen registered, each action is broadcast instead, in the order received.
        service.withIntent(new Intent(TelmelixPlaybackService.ACTION_STOP)).startCommand(0, 4);
        service.withIntent(new Intent(TelmelixPlaybackService.ACTION_PLAY)).startCommand(0, 5);
        // With no screen to report playback, the notification stays not ongoing after Play.
        assertFalse(shadowOf(lastNotification(service)).isOngoing());
        assertEquals(2, shadowOf(app).getBroadcastIntents().size());
        Intent stop = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(TelmelixPlaybackService.ACTION_STOP, stop.getAction());
        assertEquals(app.getPackageName(), stop.getPackage());
        assertEquals(TelmelixPlaybackService.ACTION_PLAY, shadowOf(app).getBroadcastIntents().get(1).getAction());
    }

    private MainActivity launch() {
        // Unlike AppUpdateTest, the permission activity is left unread, so the start test can
        // inspect it.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    private ServiceController<TelmelixPlaybackService> startService() {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(TelmelixPlaybackService.ACTION_UPDATE_STATE, started.getAction());
        // Built with the screen's own report and run as start 1.
        return Robolectric.buildService(TelmelixPlaybackService.class, started).create().startCommand(0, 1);
    }

    private static Notification lastNotification(ServiceController<TelmelixPlaybackService> service) {
        return shadowOf(service.get()).getLastForegroundNotification();
    }

    private static String contentText(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
