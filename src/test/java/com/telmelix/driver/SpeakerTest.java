/*
 * Robolectric tests of how MainActivity and BluetoothLockHelper report, lock and remember the
 * Bluetooth speaker. playThroughSpeaker makes the AudioManager list one A2DP output with a given
 * name. broadcast sends a system intent and runs the main looper so that receivers react, and
 * assertStatus reads the home screen's speaker title and status line. The lock and placeholder
 * tests also read and write the telmelix_bt_prefs shared preferences directly, under the same keys
 * the helper uses.
 */
package com.telmelix.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowBluetoothA2dp;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SpeakerTest {

    // The id BluetoothLockHelper derives from the name "JBL Flip 5" when no address is known
    private static final String JBL_ID = "MAC-37E96B12";

    /**
     * Robolectric gives each test a fresh application, so the output devices, permission and
     * preferences set through it start empty in every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        TestSupport.stopServer();
        // Granted before any launch so the activity and the helper can query Bluetooth devices
        // under this permission.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
    }

    @After
    public void tearDown() {
        if (controller != null && MainActivity.getInstance() == controller.get()) controller.destroy();
    }

    @Test
    public void screenFollowsSpeakerStatusAndBroadcasts() {
        playThroughSpeaker("JBL Flip 5");
        MainActivity activity = launch();
        // The output reports no address, so the status line shows the id derived from the name.
        assertStatus(activity, "JBL Flip 5", "Connected • " + JBL_ID);

        // A noisy-audio broadcast is taken as the speaker going away, even though the output list
        // still holds it.
        broadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        assertStatus(activity, "No Speaker Connected", "Not connected");
        // A connected A2DP state makes the screen read the output list again and find the speaker.
        broadcast(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED).putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED));
        assertStatus(activity, "JBL Flip 5", "Connected • " + JBL_ID);
        // With the adapter off, the title says so, regardless of the output device.
        broadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        assertStatus(activity, "Bluetooth Turned Off", "Not connected");

        // An ACL disconnect reports the loss at once and checks again 400 ms later
        broadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED));
        assertStatus(activity, "No Speaker Connected", "Not connected");
        // Advancing the looper by 400 ms runs the delayed second check; the output is still
        // listed, so the speaker shows as connected again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertStatus(activity, "JBL Flip 5", "Connected • " + JBL_ID);

        // The playback service is told the connected speaker's name
        activity.findViewById(R.id.btn_home_play_pause).performClick();
        // getNextStartedService returns the intent of the service the click started, which carries
        // the speaker name as an extra.
        assertEquals("JBL Flip 5", shadowOf(app).getNextStartedService().getStringExtra(TelmelixPlaybackService.EXTRA_SPEAKER_NAME));
    }

    @Test
    public void helperTakesAddressFromA2dpDeviceOrBondedDevice() {
        playThroughSpeaker("JBL Flip 5");
        // The bonded device has another name, yet the report keeps the output's name and takes
        // only the bonded device's address.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Set.of(device("AA:BB:CC:00:00:02", "JBL")));
        assertEquals("true JBL Flip 5 AA:BB:CC:00:00:02", lastReport());

        // A device of the A2DP proxy overrides the audio output's name
        BluetoothA2dp a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
        ((ShadowBluetoothA2dp) Shadow.extract(a2dp)).addDevice(device("AA:BB:CC:00:00:01", "Boat Stone"), BluetoothProfile.STATE_CONNECTED);
        // Once the adapter hands out this A2DP proxy, its connected device supplies both the name
        // and the address in place of the output and bonded device.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileProxy(BluetoothProfile.A2DP, a2dp);
        assertEquals("true Boat Stone AA:BB:CC:00:00:01", lastReport());
    }

    @Test
    public void lockSavesConnectedSpeakerAndKeepsItAfterRestart() {
        MainActivity activity = launch();
        activity.findViewById(R.id.btn_home_bt_lock).performClick();
        // With no speaker output there is nothing to lock: a toast explains why and the label
        // stays unlocked.
        assertEquals("Koi speaker connected nahi hai. Pehle speaker connect karein.", ShadowToast.getTextOfLatestToast());
        assertEquals("🔓 No speaker locked", text(activity, R.id.txt_hardware_device_name));
        controller.destroy();
        // Listening stops with the screen
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY)).isEmpty());

        playThroughSpeaker("JBL Flip 5");
        activity = launch();
        activity.findViewById(R.id.btn_home_bt_lock).performClick();
        // The lock label shows the speaker's name and derived id from the output playing at
        // launch.
        assertEquals("🔒 Locked: JBL Flip 5 (" + JBL_ID + ")", text(activity, R.id.txt_hardware_device_name));
        controller.destroy();

        // A third launch with no click still shows the lock, so it is read back from storage.
        assertEquals("🔒 Locked: JBL Flip 5 (" + JBL_ID + ")", text(launch(), R.id.txt_hardware_device_name));
    }

    @Test
    public void placeholderSpeakersAreNeitherShownNorStored() {
        SharedPreferences prefs = app.getSharedPreferences("telmelix_bt_prefs", Context.MODE_PRIVATE);
        // commit writes synchronously, so the values are in place before the activity is launched.
        prefs.edit().putString("locked_device_name", "Demo Speaker").putString("locked_device_id", "MAC-SAMPLE-001").commit();
        assertEquals("🔓 No speaker locked", text(launch(), R.id.txt_hardware_device_name));
        // Launching clears the placeholder entries, leaving empty strings rather than removing the
        // keys.
        assertEquals("", prefs.getString("locked_device_name", null));
        assertEquals("", prefs.getString("locked_device_id", null));

        BluetoothLockHelper helper = new BluetoothLockHelper(app);
        // Neither save is stored: the first has a placeholder id, the second a placeholder name
        // written in lower case.
        helper.saveLockedSpeaker("MAC-SAMPLE-001", "JBL Flip 5");
        helper.saveLockedSpeaker("AA:BB:CC:00:00:03", "demo speaker");
        assertEquals("", prefs.getString("locked_device_name", null));

        // The strings "None" and "null" are also read back as empty names and ids.
        prefs.edit().putString("locked_device_name", "None").putString("locked_device_id", "null").commit();
        assertEquals("", helper.getSavedLockedSpeakerName());
        assertEquals("", helper.getSavedLockedSpeakerId());
    }

    private MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    private String lastReport() {
        List<String> reports = new ArrayList<>();
        BluetoothLockHelper helper = new BluetoothLockHelper(app);
        // Each report is recorded as "connected name id", which matches the expected strings in
        // the tests.
        helper.setStatusListener((connected, name, id) -> reports.add(connected + " " + name + " " + id));
        helper.checkCurrentSpeakerStatus();
        assertTrue(reports.size() > 0);
        // At least one report must arrive; only the last is compared.
        return reports.get(reports.size() - 1);
    }

    /** The audio output goes to a Bluetooth speaker of this product name, as the host reports it. */
    private void playThroughSpeaker(String name) {
        AudioDeviceInfo output = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BLUETOOTH_A2DP).build();
        // The name is written by reflection into field mName of the output's mPort.
        ReflectionHelpers.setField(ReflectionHelpers.getField(output, "mPort"), "mName", name);
        shadowOf(app.getSystemService(AudioManager.class)).setOutputDevices(List.of(output));
    }

    private static BluetoothDevice device(String address, String name) {
        // The address is fixed at creation; the name is set on the shadow so getName returns it.
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        return device;
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        // Idling the main looper lets the registered receivers run before the test asserts on the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertStatus(MainActivity activity, String title, String status) {
        assertEquals(title, text(activity, R.id.txt_home_bt_title));
        assertEquals(status, text(activity, R.id.txt_home_bt_status));
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
