/*
 * Shared helpers for the Robolectric tests. PORT is picked once, when the class is first used, and
 * the static block then points the app at it through the telmelix.server.url system property.
 * Tests call stopServer in setUp, so the property is set before any activity launches. One static
 * server serves the whole test class; startServer replaces it and stopServer clears it. waitFor
 * runs the main looper, where worker threads post their results, and texts and withText walk view
 * trees to read and find views by their text.
 */
package com.telmelix.driver;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmelix.stubs.UpdateServer;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

/**
 * Points the app at the stub update server on a free loopback port, and helps tests wait for the
 * app's worker threads and read what a screen or dialog shows.
 */
final class TestSupport {

    static final int PORT = freePort();

    static {
        // Runs after the PORT initializer, because static parts run in textual order, so the URL
        // holds the chosen port.
        System.setProperty("telmelix.server.url", "http://127.0.0.1:" + PORT);
    }

    private static UpdateServer server;

    private TestSupport() {}

    /** Starts the stub server with one build (version name 1.1.0), replacing a running one. */
    static void startServer(long versionCode, boolean mandatory, Path apk) throws IOException {
        stopServer();
        // The routes file path is relative to the working directory of the test run.
        server = new UpdateServer(PORT, versionCode, "1.1.0", mandatory, apk, Path.of("stubs/routes.json"), "Clearer radio\\nBug fixes");
    }

    static void stopServer() {
        // Works when no server is running, so setUp and tearDown can both call it.
        if (server != null) server.stop();
        server = null;
    }

    /** Runs the main looper until the condition holds; worker threads post their results there. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 250 rounds with a 20 ms sleep each give the roughly 5 s named in the failure message,
        // plus the time spent idling.
        for (int i = 0; i < 250; i++) {
            // Idles before testing the condition, so results already posted are applied first.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("condition not met in 5 s");
    }

    /** Every shown text in the view tree, one per line. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // A hidden or gone view hides its whole subtree, so rows in a collapsed container are not
        // listed.
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** The first view in the tree whose text starts with the given text, or null. */
    static View withText(View view, String text) {
        // Depth-first in child order with a prefix match: "Mall Road - Rawatpur" finds the row
        // "Mall Road - Rawatpur (Kanpur)".
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static int freePort() {
        // Port 0 lets the system pick a free port; the socket is closed on leaving the try, so the
        // server can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
