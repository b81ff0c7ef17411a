/*
 * Runs the app's main screen: a looping radio player switched by one button, the connected and
 * locked Bluetooth speaker shown through BluetoothLockHelper, a route picker saved to shared
 * preferences, and update checks through AppUpdateManager. Every play or pause from the button is
 * reported to TelmelixPlaybackService as a foreground start command, so its notification follows
 * the radio. The service reaches back through the static instance to run its Stop and Play
 * actions. onCreate looks up every view before the first show call and creates the helper before
 * any permission result can arrive. The route dialog loads its data on a worker thread and hands
 * it back to the UI thread through RoutesDialogFiller.
 */
package com.telmelix.driver;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The launcher screen: live radio, speaker status and lock, route selection and update checks.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Shown as the track title and sent to the service as the notification's title on every
     * report.
     */
    private static final String STATION_TITLE = "Telmelix FM Live Radio";
    /**
     * Preference file holding the two string sets that only the route dialog's Save button writes.
     */
    private static final String PREFS_NAME = "telmelix_driver_prefs";
    private static final String KEY_SELECTED_CITIES = "selected_cities";
    private static final String KEY_SELECTED_ROUTES = "selected_routes";
    // Cities and their routes come from the same server as the update check
    private static final String API_ROUTES = AppUpdateManager.SERVER_URL + "/api/v1/driver/routes";

    /**
     * The running screen, for the playback service's notification actions. Cleared on destroy.
     */
    private static MainActivity instance = null;

    /**
     * Created on first play and kept across pauses, so a later start resumes the same player;
     * released and set to null in onDestroy.
     */
    private MediaPlayer mediaPlayer;
    private BluetoothLockHelper bluetoothLockHelper;
    /**
     * Last values from the helper's status listener: lockConnectedSpeaker saves speakerId and
     * speakerName, and reportPlaybackState sends speakerName, which holds its starting text until
     * the first status arrives.
     */
    private boolean speakerConnected = false;
    private String speakerName = "No Speaker Connected";
    private String speakerId = "";

    private Button btnPlayPause;
    private TextView txtStreamState;
    private TextView txtBtTitle;
    private TextView txtBtStatus;
    private TextView txtLockedSpeaker;
    private TextView txtRouteTitle;
    private TextView txtCitiesPill;

    /**
     * Null before the first onCreate and after the registered screen is destroyed, so every caller
     * must handle null; the service test shows Stop and Play being broadcast in that case.
     */
    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        instance = this;
        createNotificationChannel();
        requestRuntimePermissions();

        // The views are looked up before showPlaybackState and showSelectedRoutes, which write to
        // them.
        btnPlayPause = findViewById(R.id.btn_home_play_pause);
        txtStreamState = findViewById(R.id.txt_home_stream_state);
        ((TextView) findViewById(R.id.txt_home_track_title)).setText(STATION_TITLE);
        txtBtTitle = findViewById(R.id.txt_home_bt_title);
        txtBtStatus = findViewById(R.id.txt_home_bt_status);
        txtLockedSpeaker = findViewById(R.id.txt_hardware_device_name);
        txtRouteTitle = findViewById(R.id.txt_home_route_title);
        txtCitiesPill = findViewById(R.id.txt_home_cities_pill);

        // The button switches on the player's real state, not its label, then reports; if the
        // player could not be created, the report says not playing.
        btnPlayPause.setOnClickListener(v -> {
            if (isRadioPlaying()) {
                pauseRadio();
            } else {
                playRadio();
            }
            reportPlaybackState();
        });
        findViewById(R.id.btn_home_bt_lock).setOnClickListener(v -> lockConnectedSpeaker());
        findViewById(R.id.btn_change_route).setOnClickListener(v -> showRoutesDialog());
        // true marks a manual check, which the tests show answers with a Toast even when the app
        // is up to date.
        findViewById(R.id.btn_check_app_update).setOnClickListener(v -> AppUpdateManager.checkForUpdate(this, true));

        showPlaybackState();
        showSelectedRoutes();

        // The listener is attached before startListening, so the helper's status reports go to
        // showSpeakerStatus.
        bluetoothLockHelper = new BluetoothLockHelper(this);
        bluetoothLockHelper.setStatusListener(this::showSpeakerStatus);
        bluetoothLockHelper.startListening();
        // Shows any lock the helper has already saved.
        showLockedSpeaker();

        // Automatic check: silent unless an update is available
        AppUpdateManager.checkForUpdate(this, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lets AppUpdateManager go on with a pending install when the user comes back; the
        // install-permission test drives this through pause and resume.
        AppUpdateManager.handleResume(this);
    }

    @Override
    protected void onDestroy() {
        // Stops the helper's listening, frees the player and stops the playback service, so no
        // notification outlives the screen.
        bluetoothLockHelper.stopListening();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        stopService(new Intent(this, TelmelixPlaybackService.class));
        // The reference is cleared only if it still points here, so a newer screen that has
        // already registered keeps it.
        if (instance == this) instance = null;
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Runs for any request code and any result, a denial included; the helper re-reads the
        // speaker status either way.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Speaker names and addresses can be read once BLUETOOTH_CONNECT is granted
        bluetoothLockHelper.checkCurrentSpeakerStatus();
    }

    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel must exist from Android O on before the service posts its foreground
            // notification; creating it on every launch is allowed, since an existing channel with
            // the same id is kept.
            NotificationChannel channel = new NotificationChannel(TelmelixPlaybackService.CHANNEL_ID, "Telmelix FM Playback", NotificationManager.IMPORTANCE_LOW);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }

    private void requestRuntimePermissions() {
        List<String> missing = new ArrayList<>();
        // Only permissions that exist on the running version and are not yet granted are asked
        // for, together in one request with code 1; on older versions the list stays empty and
        // nothing is asked. The tests expect notifications first, then Bluetooth.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            missing.add(Manifest.permission.POST_NOTIFICATIONS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            missing.add(Manifest.permission.BLUETOOTH_CONNECT);
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), 1);
        }
    }

    private boolean isRadioPlaying() {
        // False before the first play, after a failed create and while paused.
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    private void playRadio() {
        // MediaPlayer.create returns a player that is already prepared, so start can follow
        // directly.
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer.create(this, R.raw.live_fm_radio);
            // create returns null when the stream cannot be prepared
            if (mediaPlayer == null) {
                Toast.makeText(this, "Radio stream start nahi ho paya", Toast.LENGTH_SHORT).show();
                return;
            }
            // Looping makes the raw clip repeat as one endless stream.
            mediaPlayer.setLooping(true);
        }
        mediaPlayer.start();
        showPlaybackState();
    }

    private void pauseRadio() {
        // A player that is not playing is not paused; the labels are refreshed either way.
        if (isRadioPlaying()) mediaPlayer.pause();
        showPlaybackState();
    }

    private void showPlaybackState() {
        boolean playing = isRadioPlaying();
        // The labels follow the player's actual state, so a failed start still shows Radio Paused
        // and Play.
        txtStreamState.setText(playing ? "🔴 LIVE ON AIR" : "⏸ Radio Paused");
        btnPlayPause.setText(playing ? "Pause" : "Play");
    }

    /**
     * Starts the playback service with the current state, so its notification follows the radio.
     */
    private void reportPlaybackState() {
        // Each call sends the whole state in one start command: the playing flag, the station
        // title and the current speaker name.
        Intent intent = new Intent(this, TelmelixPlaybackService.class);
        intent.setAction(TelmelixPlaybackService.ACTION_UPDATE_STATE);
        intent.putExtra(TelmelixPlaybackService.EXTRA_IS_PLAYING, isRadioPlaying());
        intent.putExtra(TelmelixPlaybackService.EXTRA_TRACK_TITLE, STATION_TITLE);
        intent.putExtra(TelmelixPlaybackService.EXTRA_SPEAKER_NAME, speakerName);
        ContextCompat.startForegroundService(this, intent);
    }

    /**
     * The notification's Stop action. The service has already marked itself stopped.
     */
    public void handleNotificationStop() {
        // Unlike the button, it sends no state report.
        pauseRadio();
    }

    /**
     * The notification's Play action. The service waits for this state report to show LIVE.
     */
    public void handleNotificationPlay() {
        // The report comes after play, so the service receives the playing flag only once start
        // has taken effect.
        playRadio();
        reportPlaybackState();
    }

    /**
     * Called by the helper's listener; it keeps the values that locking and playback reports read
     * later. Example: connected with id X1 shows "Connected • X1".
     */
    private void showSpeakerStatus(boolean connected, String name, String id) {
        speakerConnected = connected;
        speakerName = name;
        speakerId = id;
        txtBtTitle.setText(name);
        txtBtStatus.setText(connected ? "Connected • " + id : "Not connected");
    }

    private void lockConnectedSpeaker() {
        // Locking needs a connected speaker from the last status; otherwise a Toast is shown and
        // nothing is saved.
        if (!speakerConnected) {
            Toast.makeText(this, "Koi speaker connected nahi hai. Pehle speaker connect karein.", Toast.LENGTH_SHORT).show();
            return;
        }
        bluetoothLockHelper.saveLockedSpeaker(speakerId, speakerName);
        showLockedSpeaker();
    }

    private void showLockedSpeaker() {
        String name = bluetoothLockHelper.getSavedLockedSpeakerName();
        String id = bluetoothLockHelper.getSavedLockedSpeakerId();
        // An empty saved name means no lock, whatever the id. Example: name Car with id X1 gives
        // "🔒 Locked: Car (X1)"; an empty id drops the brackets.
        txtLockedSpeaker.setText(name.isEmpty() ? "🔓 No speaker locked" : "🔒 Locked: " + name + (id.isEmpty() ? "" : " (" + id + ")"));
    }

    /** A saved set of cities or routes, as a sorted copy that may be changed. */
    private Set<String> savedSelection(String key) {
        // The set returned by getStringSet must not be changed, so callers get a new TreeSet.
        // Sorting also fixes the display order: {b, a} is shown as "a, b".
        return new TreeSet<>(getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getStringSet(key, Collections.emptySet()));
    }

    private void showSelectedRoutes() {
        Set<String> routes = savedSelection(KEY_SELECTED_ROUTES);
        Set<String> cities = savedSelection(KEY_SELECTED_CITIES);
        // Routes are joined with commas and cities with bullets; an empty set shows a placeholder.
        txtRouteTitle.setText(routes.isEmpty() ? "No route selected" : String.join(", ", routes));
        txtCitiesPill.setText(cities.isEmpty() ? "No city selected" : String.join(" • ", cities));
    }

    /**
     * Opens the route dialog at once and loads cities and routes on a worker thread; the dialog is
     * filled on the UI thread when the load ends.
     */
    private void showRoutesDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_select_routes, null);
        View loadingView = dialogView.findViewById(R.id.dialog_routes_loading_layout);
        TextView statusText = dialogView.findViewById(R.id.txt_dialog_routes_status);
        LinearLayout citiesContainer = dialogView.findViewById(R.id.container_cities_selection);
        LinearLayout routesContainer = dialogView.findViewById(R.id.container_routes_selection);
        TextView summaryText = dialogView.findViewById(R.id.txt_dialog_routes_selection_summary);

        // Working copies: the check boxes change only these, and they reach preferences only
        // through Save, so Cancel or a back dismiss drops every change.
        Set<String> selectedCities = savedSelection(KEY_SELECTED_CITIES);
        Set<String> selectedRoutes = savedSelection(KEY_SELECTED_ROUTES);
        // Example: two cities and three routes ticked give "2 cities • 3 routes selected".
        Runnable refreshSummary = () -> summaryText.setText(selectedCities.size() + " cities • " + selectedRoutes.size() + " routes selected");
        refreshSummary.run();

        AlertDialog dialog = new AlertDialog.Builder(this).setView(dialogView).create();
        dialogView.findViewById(R.id.btn_dialog_cancel_routes).setOnClickListener(v -> dialog.dismiss());
        dialogView.findViewById(R.id.btn_dialog_save_routes).setOnClickListener(v -> {
            // apply updates the in-memory preferences at once and writes to disk later, so
            // showSelectedRoutes already reads the new sets.
            getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit()
                    .putStringSet(KEY_SELECTED_CITIES, selectedCities)
                    .putStringSet(KEY_SELECTED_ROUTES, selectedRoutes)
                    .apply();
            showSelectedRoutes();
            dialog.dismiss();
        });
        // The loading view stays up until fillRoutesDialog hides it, whatever the outcome of the
        // load.
        loadingView.setVisibility(View.VISIBLE);
        dialog.show();

        // Network work runs off the UI thread, and nothing in this thread touches a view.
        new Thread(() -> {
            List<String> cities = new ArrayList<>();
            Map<String, List<String>> routesByCity = new HashMap<>();
            boolean loaded = false;
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(API_ROUTES).openConnection();
                // Connecting and reading each wait at most 8000 ms, so a dead server still ends
                // the load and the dialog shows the failure.
                conn.setConnectTimeout(8000);
                conn.setReadTimeout(8000);
                // Any status other than 200 leaves loaded false without the body being read.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    StringBuilder response = new StringBuilder();
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
                        String line;
                        while ((line = reader.readLine()) != null) response.append(line);
                    }
                    // {"data":[{"city":"...","routes":["...", ...]}, ...]}
                    JSONArray data = new JSONObject(response.toString()).getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        // Cities keep the server's order, and each city name maps to its route
                        // names. A missing key or a wrong type throws, which leaves loaded false
                        // even after some cities were added, so a partial list is never shown.
                        JSONObject city = data.getJSONObject(i);
                        JSONArray routes = city.getJSONArray("routes");
                        List<String> names = new ArrayList<>();
                        for (int j = 0; j < routes.length(); j++) names.add(routes.getString(j));
                        cities.add(city.getString("city"));
                        routesByCity.put(city.getString("city"), names);
                    }
                    // Set only after the whole array has been parsed.
                    loaded = true;
                }
            } catch (Exception e) {
                // A failed load is shown in the dialog's status text
            } finally {
                // Disconnect runs after success and failure alike.
                if (conn != null) conn.disconnect();
            }
            // The results go to the UI thread with two new empty check box lists. The selection
            // sets and the summary Runnable are the same objects the Save button uses.
            runOnUiThread(new RoutesDialogFiller(this, loadingView, cities, statusText, loaded, routesByCity,
                    citiesContainer, routesContainer, selectedCities, selectedRoutes, new ArrayList<>(), new ArrayList<>(), refreshSummary));
        }).start();
    }

    /**
     * Fills the route dialog once the load has ended: the cities as choices, and the routes of each
     * ticked city. The two check box lists hold the boxes shown, refilled as the choices change.
     */
    static void fillRoutesDialog(MainActivity activity, View loadingView, List<String> cities, TextView statusText,
            boolean loaded, Map<String, List<String>> routesByCity, LinearLayout citiesContainer, LinearLayout routesContainer,
            Set<String> selectedCities, Set<String> selectedRoutes, List<CheckBox> cityCheckBoxes, List<CheckBox> routeCheckBoxes,
            Runnable refreshSummary) {
        // Runs on the UI thread. The loading view is hidden first, so it never stays up after a
        // failure.
        loadingView.setVisibility(View.GONE);
        // On failure no boxes are added, so Save would write back the sets just as they were read
        // from preferences.
        if (!loaded) {
            statusText.setText("❌ Cities aur routes load nahi ho paye. Kripya thodi der baad prayas karein.");
            return;
        }
        statusText.setText(cities.isEmpty() ? "Abhi koi city available nahi hai." : "Apni cities chunein, phir unke routes.");

        // Rebuilds the route boxes from scratch: only ticked cities, in server order, each route
        // labelled with its city, e.g. "R1 (A)". Every listed city has a map entry, since both are
        // filled together.
        Runnable listRoutes = () -> {
            routesContainer.removeAllViews();
            routeCheckBoxes.clear();
            for (String city : cities) {
                if (!selectedCities.contains(city)) continue;
                for (String route : routesByCity.get(city)) {
                    CheckBox box = new CheckBox(activity);
                    box.setText(route + " (" + city + ")");
                    // The checked state is set before the listener is attached, so building the
                    // list neither changes the selection nor runs the summary.
                    box.setChecked(selectedRoutes.contains(route));
                    box.setOnCheckedChangeListener((b, checked) -> {
                        // Routes are stored by name alone, without their city.
                        if (checked) selectedRoutes.add(route); else selectedRoutes.remove(route);
                        refreshSummary.run();
                    });
                    routeCheckBoxes.add(box);
                    routesContainer.addView(box);
                }
            }
        };

        citiesContainer.removeAllViews();
        cityCheckBoxes.clear();
        for (String city : cities) {
            CheckBox box = new CheckBox(activity);
            box.setText(city);
            // As with routes, setting the state before the listener keeps the initial build from
            // changing the selection.
            box.setChecked(selectedCities.contains(city));
            box.setOnCheckedChangeListener((b, checked) -> {
                if (checked) {
                    selectedCities.add(city);
                } else {
                    // An unticked city takes its routes out of the selection too
                    selectedCities.remove(city);
                    selectedRoutes.removeAll(routesByCity.get(city));
                }
                // The route list is rebuilt, so a newly ticked city's routes appear and an
                // unticked city's routes vanish; then the counts refresh.
                listRoutes.run();
                refreshSummary.run();
            });
            cityCheckBoxes.add(box);
            citiesContainer.addView(box);
        }
        // The first build, for cities already ticked in preferences.
        listRoutes.run();
        refreshSummary.run();
    }
}
