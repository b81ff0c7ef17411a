/*
 * Robolectric tests of MainActivity's routes dialog, fed by the local HTTP server that TestSupport
 * starts on the address the app is pointed at. Each test launches the activity through a
 * controller and opens the dialog with the change-route button. It then waits until the loading
 * view is gone and finds views by the start of their text. The first test checks the city list and
 * how ticking and unticking cities changes the route list and the summary. It also checks that a
 * saved choice survives an activity restart and that Cancel throws an edit away. The second test
 * starts no server, so the load fails.
 */
package com.telmelix.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Path;

@RunWith(RobolectricTestRunner.class)
public class RoutesTest {

    /**
     * The controller of the activity launched last; launch overwrites it, and tearDown uses it to
     * destroy an activity the test left running.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        TestSupport.stopServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
        // Destroys only while MainActivity.getInstance() still returns this controller's activity,
        // so an activity the test already destroyed is not destroyed again.
        if (controller != null && MainActivity.getInstance() == controller.get()) controller.destroy();
    }

    @Test
    public void citiesAndRoutesLoadFromServerAndSelectionIsSaved() throws Exception {
        // The server is started only for its routes data, read from stubs/routes.json; the build
        // arguments don't matter to this test.
        TestSupport.startServer(1, false, Path.of("no-build.apk"));
        MainActivity activity = launch();
        View dialog = openRoutesDialog(activity);
        // texts ends every shown text with a newline, so this is exactly three city rows in this
        // order and nothing else visible.
        assertEquals("Lucknow\nKanpur\nVaranasi\n", TestSupport.texts(dialog.findViewById(R.id.container_cities_selection)));

        TestSupport.withText(dialog, "Kanpur").performClick();
        TestSupport.withText(dialog, "Lucknow").performClick();
        LinearLayout routes = dialog.findViewById(R.id.container_routes_selection);
        assertEquals(5, routes.getChildCount());
        // withText matches by prefix; route rows carry their city in parentheses after the route
        // name.
        TestSupport.withText(routes, "Mall Road - Rawatpur (Kanpur)").performClick();
        TestSupport.withText(routes, "Charbagh - Hazratganj (Lucknow)").performClick();
        // After both cities and one route of each are ticked, the summary counts two of each.
        assertEquals("2 cities • 2 routes selected", text(dialog, R.id.txt_dialog_routes_selection_summary));

        // Unticking a city takes its routes off the list and out of the selection
        TestSupport.withText(dialog, "Lucknow").performClick();
        // Only the two Kanpur routes remain, and the ticked Lucknow route has left the selection,
        // as the summary below shows.
        assertEquals("Mall Road - Rawatpur (Kanpur)\nKakadeo - Govind Nagar (Kanpur)\n", TestSupport.texts(routes));
        assertEquals("1 cities • 1 routes selected", text(dialog, R.id.txt_dialog_routes_selection_summary));

        dialog.findViewById(R.id.btn_dialog_save_routes).performClick();
        // The home screen shows the saved route without the city suffix that the dialog rows
        // carry.
        assertMainScreen(activity);
        // Destroying and relaunching shows that the saved choice is not kept only by the old
        // activity instance.
        controller.destroy();

        // After a restart the screen and the dialog show the saved choice; Cancel keeps it
        activity = launch();
        assertMainScreen(activity);
        dialog = openRoutesDialog(activity);
        assertTrue(((CheckBox) TestSupport.withText(dialog, "Kanpur")).isChecked());
        // Prefix match: the dialog row reads "Mall Road - Rawatpur (Kanpur)".
        assertTrue(((CheckBox) TestSupport.withText(dialog, "Mall Road - Rawatpur")).isChecked());
        TestSupport.withText(dialog, "Kanpur").performClick();
        // Kanpur was unticked just before, so Cancel must drop that edit; the relaunch below still
        // shows Kanpur.
        dialog.findViewById(R.id.btn_dialog_cancel_routes).performClick();
        assertMainScreen(activity);
        controller.destroy();
        assertMainScreen(launch());
    }

    @Test
    public void failedLoadSaysSoInStatus() throws Exception {
        // setUp stopped the server and none is started, so the request to the configured address
        // cannot succeed.
        View dialog = openRoutesDialog(launch());
        assertEquals("❌ Cities aur routes load nahi ho paye. Kripya thodi der baad prayas karein.", text(dialog, R.id.txt_dialog_routes_status));
        assertEquals(0, ((LinearLayout) dialog.findViewById(R.id.container_cities_selection)).getChildCount());
    }

    private MainActivity launch() {
        // setup() takes the activity through create, start, resume and first layout, so its views
        // can be clicked at once.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /** Opens the dialog; the loading view shows until the worker's result is run on the UI thread. */
    private static View openRoutesDialog(MainActivity activity) throws InterruptedException {
        activity.findViewById(R.id.btn_change_route).performClick();
        // The dialog just opened is the latest one Robolectric recorded; its decor view is the
        // root that is searched.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View loading = dialog.findViewById(R.id.dialog_routes_loading_layout);
        // This is checked before waitFor idles the main looper, so loading must show before any
        // result is delivered.
        assertEquals(View.VISIBLE, loading.getVisibility());
        TestSupport.waitFor(() -> loading.getVisibility() == View.GONE);
        return dialog;
    }

    private static void assertMainScreen(MainActivity activity) {
        assertEquals("Mall Road - Rawatpur", text(activity.getWindow().getDecorView(), R.id.txt_home_route_title));
        assertEquals("Kanpur", text(activity.getWindow().getDecorView(), R.id.txt_home_cities_pill));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
