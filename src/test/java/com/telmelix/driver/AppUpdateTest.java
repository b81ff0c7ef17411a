/*
 * Checks the update flow end to end under Robolectric against the server TestSupport starts: the
 * silent automatic check, the Toasts of manual checks, the mandatory dialog, download with package
 * and signer checks, and the install-permission detour through Settings. Each test starts the
 * server with a build number, a mandatory flag and the file it serves; as the assertions show,
 * build 1 is up to date and build 2 offers v1.1.0. Checks and downloads finish off the main
 * thread, so the tests wait through TestSupport.waitFor.
 */
package com.telmelix.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    /**
     * One fixed signer, given both to the installed package and to the accepted archive, so the
     * two match.
     */
    private static final Signature APP_SIGNATURE = new Signature("0102030405");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Path apk;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        apk = folder.newFile("driver-app.apk").toPath();
        // 300,000 bytes, which the dialog shows as 0.3 MB.
        Files.write(apk, new byte[300_000]);
        // FileProvider keeps the roots it resolved first; each test has new cache folders
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
        // Dismissing the dialogs and destroying the screen stops its listening and service, so the
        // next test starts fresh.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) dialog.dismiss();
        if (controller != null) controller.destroy();
    }

    @Test
    public void automaticCheckIsSilentUnlessAnUpdateIsAvailable() throws Exception {
        // Build 1 is the running version, so the automatic check shows nothing.
        TestSupport.startServer(1, false, apk);
        MainActivity activity = launch();
        // A manual check queues behind the automatic one: its Toast is the only thing shown
        clickManualCheck(activity, "Aapka Rydo Driver App pehle se hi latest version par hai");
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(ShadowDialog.getLatestDialog());
        controller.destroy();

        TestSupport.startServer(2, false, apk);
        launch();
        String shown = TestSupport.texts(waitForDialog());
        // 300,000 bytes is shown rounded as 0.3 MB.
        assertTrue(shown, shown.contains("Version v1.1.0 (Build #2) • 0.3 MB"));
        assertTrue(shown, shown.contains("Clearer radio\nBug fixes"));
    }

    @Test
    public void manualCheckReportsUpToDateServerErrorAndUnreachable() throws Exception {
        TestSupport.startServer(1, false, apk);
        MainActivity activity = launch();
        clickManualCheck(activity, "Aapka Rydo Driver App pehle se hi latest version par hai (v1.0.0)");

        // The stub cannot describe a build whose APK is gone: it answers 500
        ShadowToast.reset();
        Files.delete(apk);
        clickManualCheck(activity, "Server se update check nahi ho paya. Kripya thodi der baad prayas karein.");

        // With no server, the connection fails and the Toast text continues with the error
        // message, so only its start is compared.
        TestSupport.stopServer();
        ShadowToast.reset();
        clickManualCheck(activity, "Update check failed: ");
    }

    @Test
    public void mandatoryUpdateCannotBeDismissed() throws Exception {
        // The second flag makes the offered build mandatory.
        TestSupport.startServer(2, true, apk);
        launch();
        View dialog = waitForDialog();
        assertNotNull(TestSupport.withText(dialog, "⚠️ Yeh update zaroori hai"));
        // A mandatory update has no Later button, and neither back nor an outside tap closes it.
        assertNull(TestSupport.withText(dialog, "Later"));
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelableOnTouchOutside());
    }

    @Test
    public void updateNowDownloadsChecksSignerAndOpensInstaller() throws Exception {
        TestSupport.startServer(2, false, apk);
        MainActivity activity = launch();
        PackageManager pm = activity.getPackageManager();
        // The installed package gets the fixed signer; the first download has no archive info
        // registered, so it does not match.
        shadowOf(pm).getInternalMutablePackageInfo(activity.getPackageName()).signatures = new Signature[] {APP_SIGNATURE};
        shadowOf(pm).setCanRequestPackageInstalls(true);
        View dialog = waitForDialog();
        assertNotNull(TestSupport.withText(dialog, "Later"));
        // Downloads land in the external cache under the version's file name.
        File downloaded = new File(activity.getExternalCacheDir(), "rydo-driver-v1.1.0.apk");

        // An archive that is not this app's: the reason, the file deleted, and Retry
        TestSupport.withText(dialog, "Update Now").performClick();
        TestSupport.waitFor(() -> TestSupport.withText(dialog, "Retry Download") != null);
        // After the mismatch the downloaded file is deleted and Retry is offered.
        assertNotNull(TestSupport.withText(dialog, "❌ Download failed: Downloaded package does not match this app"));
        assertFalse(downloaded.exists());

        // Retry downloads again; this time the archive carries the app's package and signer
        PackageInfo archive = new PackageInfo();
        archive.packageName = activity.getPackageName();
        archive.signatures = new Signature[] {APP_SIGNATURE};
        // Archive info for that exact path is registered before Retry, so the next download passes
        // the check.
        shadowOf(pm).setPackageArchiveInfo(downloaded.getAbsolutePath(), archive);
        TestSupport.withText(dialog, "Retry Download").performClick();
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The whole served file was downloaded, and the installer opened with it.
        assertEquals(apk.toFile().length(), downloaded.length());
        assertInstaller(shadowOf(activity).getNextStartedActivity());
        // The update dialog closes once the installer starts.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void missingInstallPermissionAsksAndResumeInstalls() throws Exception {
        // Build 1 keeps the automatic check silent, so the only dialog is the one installApk
        // opens.
        TestSupport.startServer(1, false, apk);
        MainActivity activity = launch();
        File file = new File(activity.getCacheDir(), "rydo-driver-v1.1.0.apk");
        // A small file in the internal cache is enough, since installApk is called directly with
        // it.
        Files.write(file.toPath(), new byte[10]);
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);

        AppUpdateManager.installApk(activity, file);
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertNotNull(TestSupport.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Install Permission Required"));
        controller.pause().resume();
        // Resuming while installs are still not allowed starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Granted in Settings: coming back to the app opens the installer
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        controller.pause().resume();
        assertInstaller(shadowOf(activity).getNextStartedActivity());
    }

    private MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The runtime permission request is the first activity started
        shadowOf(controller.get()).getNextStartedActivity();
        return controller.get();
    }

    private static View waitForDialog() throws InterruptedException {
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static void clickManualCheck(MainActivity activity, String expectedToast) throws InterruptedException {
        activity.findViewById(R.id.btn_check_app_update).performClick();
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        // The latest Toast's text doubles as the failure message.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(expectedToast));
    }

    private static void assertInstaller(Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        Uri uri = intent.getData();
        assertEquals("content", uri.getScheme());
        assertEquals("com.telmelix.driver.fileprovider", uri.getAuthority());
        assertTrue(uri.getPath(), uri.getPath().endsWith("/rydo-driver-v1.1.0.apk"));
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
