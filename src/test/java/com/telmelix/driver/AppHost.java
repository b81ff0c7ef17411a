/*
 * Launches MainActivity under Robolectric against a local update server that offers a newer build,
 * then prints in turn the main screen, the automatic update dialog, the screen after Play and the
 * playback notification.
 */
package com.telmelix.driver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.nio.file.Path;

/**
 * Starts the app as a user would, with Robolectric as its Android host: the stub update server with a
 * newer build, MainActivity launched against it, and what it shows printed. Not part of the test run:
 * start it with {@code mvn -B -q test -Dtest=AppHost}.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() throws Exception {
        // What a device knows: the radio file can be prepared
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Build 2 with a non-mandatory flag makes the automatic check open its dialog; the path is
        // the file the server offers for download.
        TestSupport.startServer(2, false, Path.of("target/resources.ap_"));
        System.out.println("Stub update server: http://127.0.0.1:" + TestSupport.PORT);
        try {
            // setup runs create, start and resume, so the automatic update check is already under
            // way.
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            System.out.println("\n== Main screen ==\n" + TestSupport.texts(activity.getWindow().getDecorView()));

            // The update check finishes off the main thread, so the dialog is waited for.
            TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            System.out.println("== Automatic update check ==\n" + TestSupport.texts(dialog.getWindow().getDecorView()));
            // Later closes the non-mandatory dialog before the play button is pressed.
            TestSupport.withText(dialog.getWindow().getDecorView(), "Later").performClick();

            activity.findViewById(R.id.btn_home_play_pause).performClick();
            System.out.println("== Play pressed ==\n" + TestSupport.texts(activity.getWindow().getDecorView()));
            // The screen's state report is the intent it started; Robolectric does not run
            // services by itself, so one is built by hand with that intent.
            Intent update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            TelmelixPlaybackService service = Robolectric.buildService(TelmelixPlaybackService.class, update).create().startCommand(0, 1).get();
            // While the radio plays, the first action is Stop.
            Notification notification = shadowOf(service).getLastForegroundNotification();
            System.out.println("== Notification ==\n" + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + "\n" + notification.extras.getCharSequence(Notification.EXTRA_TEXT)
                    + "\n[" + notification.actions[0].title + "]\n");
        } finally {
            // The server is stopped even if a step fails, so its port is freed.
            TestSupport.stopServer();
        }
    }
}
