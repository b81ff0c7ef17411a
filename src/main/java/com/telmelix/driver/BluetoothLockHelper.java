/*
 * Detects whether a Bluetooth audio output is connected, reports connected, name and id to one
 * listener, and keeps a locked speaker's id and name in shared preferences. The constructor binds
 * the A2DP proxy asynchronously, and startListening registers the broadcast receiver. Each event
 * either reports a disconnected state at once or runs checkCurrentSpeakerStatus. That check merges
 * the audio outputs, the proxy's connected devices, a bonded-device name match and a name-hash id.
 * Results are dropped until setStatusListener has been called, and saving a speaker triggers a
 * fresh check.
 */
package com.telmelix.driver;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * BluetoothLockHelper
 * Tracks the connected Bluetooth speaker and stores the locked speaker's id and name.
 */
public class BluetoothLockHelper {

    /**
     * Preference file and keys under which the locked speaker's id and name are stored; both read
     * back as empty strings when absent.
     */
    private static final String PREFS_NAME = "telmelix_bt_prefs";
    private static final String KEY_LOCKED_DEVICE_ID = "locked_device_id";
    private static final String KEY_LOCKED_DEVICE_NAME = "locked_device_name";

    /**
     * Called with an empty id whenever the state is reported as disconnected or Bluetooth off.
     */
    public interface SpeakerStatusListener {
        void onSpeakerStateChanged(boolean connected, String name, String id);
    }

    private final Context context;
    private final BluetoothAdapter bluetoothAdapter;
    /**
     * Set from the service callback, so it stays null until the proxy binds and becomes null again
     * after a service disconnect or stopListening.
     */
    private BluetoothProfile a2dpProfile;
    private SpeakerStatusListener statusListener;
    /**
     * Guards against registering or unregistering the receiver twice.
     */
    private boolean receiverRegistered = false;

    public BluetoothLockHelper(Context context) {
        this.context = context;
        // May be null on hardware without Bluetooth; every use below is null-checked, and with no
        // adapter only the audio-output check can report a speaker.
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        initA2dpProxy();
    }

    public void setStatusListener(SpeakerStatusListener listener) {
        this.statusListener = listener;
    }

    private void initA2dpProxy() {
        if (bluetoothAdapter != null) {
            // The proxy arrives later through the callback, so status checks made before then skip
            // the A2DP step.
            bluetoothAdapter.getProfileProxy(context, new BluetoothProfile.ServiceListener() {
                @Override
                public void onServiceConnected(int profile, BluetoothProfile proxy) {
                    if (profile == BluetoothProfile.A2DP) {
                        a2dpProfile = proxy;
                        // Re-checks now that the proxy's connected devices can be read.
                        checkCurrentSpeakerStatus();
                    }
                }

                @Override
                public void onServiceDisconnected(int profile) {
                    if (profile == BluetoothProfile.A2DP) {
                        a2dpProfile = null;
                        checkCurrentSpeakerStatus();
                    }
                }
            }, BluetoothProfile.A2DP);
        }
    }

    /**
     * Registers a receiver for Bluetooth and audio routing events.
     */
    public void startListening() {
        // Repeated calls register once but still run a status check each time.
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
            filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
            filter.addAction(android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY);
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            context.registerReceiver(btReceiver, filter);
            receiverRegistered = true;
        }
        checkCurrentSpeakerStatus();
    }

    public void stopListening() {
        if (receiverRegistered) {
            try {
                // An exception from unregistering is swallowed so the flag and proxy cleanup below
                // still run.
                context.unregisterReceiver(btReceiver);
            } catch (Exception ignored) {}
            receiverRegistered = false;
        }
        // The A2DP proxy binding is closed as well; it is not bound again.
        if (bluetoothAdapter != null && a2dpProfile != null) {
            bluetoothAdapter.closeProfileProxy(BluetoothProfile.A2DP, a2dpProfile);
            a2dpProfile = null;
        }
    }

    /**
     * Disconnect-type events report a fixed disconnected result without querying devices, and
     * every other event, including unmatched states, ends in a full status check.
     */
    private final BroadcastReceiver btReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) return;

            if (android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
                // Reports disconnected immediately and skips the device check, even if another
                // Bluetooth output is still attached.
                if (statusListener != null) statusListener.onSpeakerStateChanged(false, "No Speaker Connected", "");
                return;
            }
            
            if (BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                // A missing extra counts as disconnected. Connecting falls through to the full
                // check at the end.
                int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
                if (state == BluetoothProfile.STATE_DISCONNECTED || state == BluetoothProfile.STATE_DISCONNECTING) {
                    if (statusListener != null) statusListener.onSpeakerStateChanged(false, "No Speaker Connected", "");
                    return;
                } else if (state == BluetoothProfile.STATE_CONNECTED) {
                    checkCurrentSpeakerStatus();
                    return;
                }
            }

            // The first report is provisional; the check 400 ms later on the main thread reports a
            // speaker again if one is still found.
            if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action) || 
                BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action)) {
                if (statusListener != null) statusListener.onSpeakerStateChanged(false, "No Speaker Connected", "");
                
                android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
                handler.postDelayed(() -> checkCurrentSpeakerStatus(), 400);
                return;
            }

            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // A missing extra gives ERROR, which is neither off state, so it falls through to
                // the full check like STATE_ON and STATE_TURNING_ON.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if (state == BluetoothAdapter.STATE_OFF || state == BluetoothAdapter.STATE_TURNING_OFF) {
                    if (statusListener != null) statusListener.onSpeakerStateChanged(false, "Bluetooth Turned Off", "");
                    return;
                }
            }

            checkCurrentSpeakerStatus();
        }
    };

    /**
     * Works out whether a Bluetooth speaker is connected, with its name and id,
     * and reports the result to the listener.
     */
    public void checkCurrentSpeakerStatus() {
        // Defaults returned when no step finds a device.
        boolean isConnected = false;
        String name = "No Speaker Connected";
        String id = "";

        android.media.AudioManager am = (android.media.AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            android.media.AudioDeviceInfo[] devices = am.getDevices(android.media.AudioManager.GET_DEVICES_OUTPUTS);
            for (android.media.AudioDeviceInfo device : devices) {
                int type = device.getType();
                // The BLE types are compared only on Android S or later.
                if (type == android.media.AudioDeviceInfo.TYPE_BLUETOOTH_A2DP ||
                    type == android.media.AudioDeviceInfo.TYPE_BLUETOOTH_SCO ||
                    (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S && type == android.media.AudioDeviceInfo.TYPE_BLE_SPEAKER) ||
                    (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S && type == android.media.AudioDeviceInfo.TYPE_BLE_HEADSET)) {
                    
                    isConnected = true;
                    // Only the first matching output is used, and a null product name becomes a
                    // generic label.
                    name = (device.getProductName() != null) ? device.getProductName().toString() : "Bluetooth Speaker";
                    break;
                }
            }
        }

        // Secondary check: devices connected through the A2DP proxy
        if (a2dpProfile != null) {
            // Any exception here, such as a SecurityException without Bluetooth permission, keeps
            // the result from the audio-output step.
            try {
                java.util.List<BluetoothDevice> a2dpDevices = a2dpProfile.getConnectedDevices();
                if (!a2dpDevices.isEmpty()) {
                    isConnected = true;
                    // Only the first connected device is used; its name replaces the earlier one
                    // only when non-null, and its address becomes the id.
                    BluetoothDevice dev = a2dpDevices.get(0);
                    name = (dev.getName() != null) ? dev.getName() : name;
                    id = (dev.getAddress() != null) ? dev.getAddress() : "";
                }
            } catch (Exception ignored) {}
        }

        // If audio is connected but no valid MAC is known, look it up among bonded devices by name
        if (isConnected && (id.isEmpty() || id.equals("02:00:00:00:00:00"))) {
            if (bluetoothAdapter != null) {
                try {
                    java.util.Set<BluetoothDevice> bonded = bluetoothAdapter.getBondedDevices();
                    if (bonded != null) {
                        // Length of the best name so far; for the name "Kitchen Speaker", a bonded
                        // "Kitchen" (7) matches by containment but is replaced by a bonded
                        // "Kitchen Speaker" (15), while if the longer one comes first the shorter
                        // is skipped.
                        int matchedLength = 0;
                        for (BluetoothDevice dev : bonded) {
                            // Matches a bonded name equal to the current name ignoring case, or
                            // contained in it. The longest matching name wins, so an equal name
                            // beats another device's shorter name inside it.
                            if (dev.getName() != null && dev.getName().length() > matchedLength && (dev.getName().equalsIgnoreCase(name) || name.contains(dev.getName()))) {
                                id = (dev.getAddress() != null) ? dev.getAddress() : "";
                                matchedLength = dev.getName().length();
                            }
                        }
                    }
                } catch (Exception ignored) {}
            }
        }

        // Fall back to a stable id derived from the name
        if (isConnected && (id.isEmpty() || id.equals("02:00:00:00:00:00"))) {
            // Same name gives the same id across calls; a hash of -5 gives "MAC-5", while
            // Integer.MIN_VALUE stays negative under Math.abs and yields "MAC-80000000".
            id = "MAC-" + Integer.toHexString(Math.abs(name.hashCode())).toUpperCase();
        }

        // With no listener the computed result is discarded.
        if (statusListener != null) {
            statusListener.onSpeakerStateChanged(isConnected, name, id);
        }
    }

    public String getSavedLockedSpeakerName() {
        android.content.SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String name = prefs.getString(KEY_LOCKED_DEVICE_NAME, "");
        
        // Clear placeholder names such as "Demo Speaker"
        if ("Demo Speaker".equalsIgnoreCase(name) || "null".equalsIgnoreCase(name) || "None".equalsIgnoreCase(name)) {
            prefs.edit().putString(KEY_LOCKED_DEVICE_NAME, "").apply();
            return "";
        }
        return name;
    }

    public String getSavedLockedSpeakerId() {
        android.content.SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_LOCKED_DEVICE_ID, "");
        
        // Clear placeholder ids such as the demo id
        if ("MAC-SAMPLE-001".equalsIgnoreCase(id) || "null".equalsIgnoreCase(id) || "None".equalsIgnoreCase(id)) {
            prefs.edit().putString(KEY_LOCKED_DEVICE_ID, "").apply();
            return "";
        }
        return id;
    }

    public void saveLockedSpeaker(String id, String name) {
        // Never store the demo speaker
        if ("Demo Speaker".equalsIgnoreCase(name) || "MAC-SAMPLE-001".equalsIgnoreCase(id)) {
            return;
        }
        
        android.content.SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Id and name are written together in one asynchronous edit.
        prefs.edit()
                .putString(KEY_LOCKED_DEVICE_ID, id)
                .putString(KEY_LOCKED_DEVICE_NAME, name)
                .apply();
        
        // Trigger a fresh status sampling
        checkCurrentSpeakerStatus();
    }

}
