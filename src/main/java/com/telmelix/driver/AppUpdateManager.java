/*
 * Checks a server for a newer build of the app, offers it in a dialog, downloads the APK into the
 * cache directory, accepts it only if its package name and signer set match the installed app, and
 * then hands it to the system installer. checkForUpdate runs the request on the single background
 * executor and posts the result to the main thread through mainHandler, where showUpdateDialog
 * builds the dialog. The Update button calls startInAppDownload, which swaps the dialog content
 * for progress views and downloads on the same executor before calling installApk. Two static
 * fields are shared across these calls: activeUpdateDialog, the dialog currently shown, and
 * pendingInstallApkFile, an APK waiting for the install permission, which handleResume picks up
 * later.
 */
package com.telmelix.driver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class AppUpdateManager {

    // Server base URL; the system property telmelix.server.url points the app at another server
    static final String SERVER_URL = System.getProperty("telmelix.server.url", "https://updates.example");
    // Update check endpoint; the current version code is appended
    private static final String API_CHECK_UPDATE = SERVER_URL + "/api/v1/app/check-update?app_type=driver&version_code=";
    
    /**
     * One worker thread, so an update check and a download never run at the same time; a task
     * submitted while another runs waits its turn in submission order.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Views and Toasts may only be touched on the main thread, so every UI change made from the
     * executor is posted through this handler.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    
    /**
     * Set by installApk when the install permission is missing, and cleared by handleResume once
     * the permission is granted and installation is retried.
     */
    private static File pendingInstallApkFile = null;
    /**
     * The one update dialog currently shown; showUpdateDialog refuses to open another while it is
     * showing, and it is cleared on Later and on download success so a later check can show it
     * again.
     */
    private static AlertDialog activeUpdateDialog = null;

    /**
     * On API 28 and above getLongVersionCode returns the full 64-bit code, while older releases
     * only have the int field. Any lookup failure yields 1, and this value is what checkForUpdate
     * sends to the server.
     */
    public static long getCurrentVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return packageInfo.getLongVersionCode();
            } else {
                return packageInfo.versionCode;
            }
        } catch (Exception e) {
            return 1L; // Default fallback
        }
    }

    /**
     * Used only to show the installed version in the "already latest" Toast; a null name or a
     * failed lookup gives "1.0.0".
     */
    public static String getCurrentVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName != null ? packageInfo.versionName : "1.0.0";
        } catch (Exception e) {
            return "1.0.0";
        }
    }

    /**
     * isManualCheck decides whether "no update" and failures produce a Toast; an automatic check
     * stays silent unless an update is found. The version code is read here, before the work moves
     * to the background thread.
     */
    public static void checkForUpdate(final Activity activity, final boolean isManualCheck) {
        if (activity == null || activity.isFinishing()) return;

        final long currentVersionCode = getCurrentVersionCode(activity);

        executor.execute(() -> {
            HttpURLConnection conn = null;
            try {
                URL url = new URL(API_CHECK_UPDATE + currentVersionCode);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(8000);
                conn.setReadTimeout(8000);

                // Any status other than 200 is handled as a failed check and the body is not read.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuilder response = new StringBuilder();
                    String line;
                    // readLine drops the line breaks, so the body is joined into one string; this
                    // suits JSON, whose release notes carry escaped \n sequences that
                    // showUpdateDialog restores.
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    reader.close();

                    JSONObject jsonResponse = new JSONObject(response.toString());
                    JSONObject updateData = jsonResponse.optJSONObject("data");
                    // Accepts the update fields either wrapped in a "data" object or directly at
                    // the top level of the response.
                    if (updateData == null) updateData = jsonResponse;

                    final boolean updateAvailable = updateData.optBoolean("update_available", false);
                    final boolean isMandatory = updateData.optBoolean("is_mandatory", false);
                    final String versionName = updateData.optString("version_name", "Latest");
                    // A missing version_code defaults to the current code plus one, so an
                    // installed 41 shows "Build #42"; the cast to int truncates codes wider than
                    // 32 bits.
                    final int versionCode = updateData.optInt("version_code", (int) (currentVersionCode + 1));
                    // An empty apk_url suppresses the dialog even when update_available is true,
                    // because the check on the main thread requires both.
                    final String apkUrl = updateData.optString("apk_url", "");
                    final String fileSizeMb = updateData.optString("file_size_mb", "18 MB");
                    final String releaseNotes = updateData.optString("release_notes", "Bug fixes and performance improvements.");

                    // The activity may have finished while the request was running, so it is
                    // checked again before any UI is built.
                    mainHandler.post(() -> {
                        if (activity.isFinishing()) return;
                        if (updateAvailable && !apkUrl.isEmpty()) {
                            showUpdateDialog(activity, versionName, versionCode, apkUrl, fileSizeMb, releaseNotes, isMandatory);
                        } else if (isManualCheck) {
                            Toast.makeText(activity, "Aapka Rydo Driver App pehle se hi latest version par hai (v" + getCurrentVersionName(activity) + ")", Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    if (isManualCheck) {
                        mainHandler.post(() -> {
                            if (!activity.isFinishing()) {
                                Toast.makeText(activity, "Server se update check nahi ho paya. Kripya thodi der baad prayas karein.", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            } catch (Exception e) {
                if (isManualCheck) {
                    mainHandler.post(() -> {
                        if (!activity.isFinishing()) {
                            Toast.makeText(activity, "Update check failed: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } finally {
                // Also closes the socket of a response whose read failed partway
                if (conn != null) conn.disconnect();
            }
        });
    }

    /**
     * Returns early if a dialog is already showing, so repeated checks never stack dialogs. For a
     * mandatory update the dialog cannot be cancelled with back or an outside touch and has no
     * Later button, which leaves Update Now as the only way out.
     */
    private static void showUpdateDialog(Activity activity, String versionName, int versionCode, String apkUrl, String fileSizeMb, String releaseNotes, boolean isMandatory) {
        if (activity.isFinishing()) return;
        if (activeUpdateDialog != null && activeUpdateDialog.isShowing()) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(!isMandatory);

        // Programmatic sleek layout
        LinearLayout container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(Color.parseColor("#1e293b")); // Sleek slate background
        int pad = dpToPx(activity, 20);
        container.setPadding(pad, pad, pad, pad);

        // Header
        TextView title = new TextView(activity);
        title.setText("📲 Naya Update Available Hai!");
        title.setTextColor(Color.WHITE);
        title.setTextSize(18);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        container.addView(title);

        // Version & Size Badge
        TextView subTitle = new TextView(activity);
        subTitle.setText("Version v" + versionName + " (Build #" + versionCode + ") • " + fileSizeMb);
        subTitle.setTextColor(Color.parseColor("#38bdf8")); // Sky blue accent
        subTitle.setTextSize(13);
        subTitle.setPadding(0, dpToPx(activity, 4), 0, dpToPx(activity, 12));
        container.addView(subTitle);

        // Mandatory Warning
        if (isMandatory) {
            LinearLayout mandatoryBox = new LinearLayout(activity);
            mandatoryBox.setOrientation(LinearLayout.HORIZONTAL);
            mandatoryBox.setBackgroundColor(Color.parseColor("#331e293b")); // translucent slate overlay
            mandatoryBox.setPadding(dpToPx(activity, 10), dpToPx(activity, 8), dpToPx(activity, 10), dpToPx(activity, 8));
            
            TextView mandatoryWarn = new TextView(activity);
            mandatoryWarn.setText("⚠️ Yeh update zaroori hai (Mandatory). App continue karne ke liye update karein.");
            mandatoryWarn.setTextColor(Color.parseColor("#f87171")); // red-alert color
            mandatoryWarn.setTextSize(12);
            mandatoryBox.addView(mandatoryWarn);
            container.addView(mandatoryBox);
        }

        // Release Notes Scroll container
        TextView notesTitle = new TextView(activity);
        notesTitle.setText("Is Update Me Naya Kya Hai:");
        notesTitle.setTextColor(Color.parseColor("#cbd5e1"));
        notesTitle.setTextSize(13);
        notesTitle.setTypeface(Typeface.DEFAULT_BOLD);
        notesTitle.setPadding(0, dpToPx(activity, 10), 0, dpToPx(activity, 4));
        container.addView(notesTitle);

        ScrollView notesScroll = new ScrollView(activity);
        // Release notes are held to a fixed 120dp-high scroll area, so long notes scroll instead
        // of pushing the buttons off the dialog.
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                dpToPx(activity, 120)
        );
        notesScroll.setLayoutParams(scrollParams);

        TextView notesText = new TextView(activity);
        // Turns the literal two-character sequence backslash-n from the server into real line
        // breaks, so "Fix A\nFix B" is shown on two lines.
        notesText.setText(releaseNotes.replace("\\n", "\n"));
        notesText.setTextColor(Color.parseColor("#e2e8f0"));
        notesText.setTextSize(13);
        notesText.setLineSpacing(dpToPx(activity, 2), 1.15f);
        notesScroll.addView(notesText);
        container.addView(notesScroll);

        // Buttons
        LinearLayout btnRow = new LinearLayout(activity);
        btnRow.setOrientation(LinearLayout.HORIZONTAL);
        btnRow.setGravity(Gravity.END);
        btnRow.setPadding(0, dpToPx(activity, 16), 0, 0);

        if (!isMandatory) {
            Button btnCancel = new Button(activity);
            btnCancel.setText("Later (बाद में)");
            btnCancel.setTextColor(Color.parseColor("#94a3b8"));
            btnCancel.setBackgroundColor(Color.TRANSPARENT);
            // Dismisses the dialog and clears the shared reference, so the next check is free to
            // show it again.
            btnCancel.setOnClickListener(v -> {
                if (activeUpdateDialog != null) {
                    activeUpdateDialog.dismiss();
                    activeUpdateDialog = null;
                }
            });
            btnRow.addView(btnCancel);
        }

        Button btnUpdate = new Button(activity);
        btnUpdate.setText("Update Now (अभी अपडेट करें)");
        btnUpdate.setTextColor(Color.WHITE);
        btnUpdate.setBackgroundColor(Color.parseColor("#2563eb")); // Premium Blue
        btnUpdate.setPadding(dpToPx(activity, 16), dpToPx(activity, 8), dpToPx(activity, 16), dpToPx(activity, 8));
        // The same container is passed along, so the download progress replaces the dialog content
        // in place instead of opening a new window.
        btnUpdate.setOnClickListener(v -> {
            startInAppDownload(activity, container, apkUrl, versionName, isMandatory);
        });
        btnRow.addView(btnUpdate);

        container.addView(btnRow);

        builder.setView(container);
        activeUpdateDialog = builder.create();
        activeUpdateDialog.setCanceledOnTouchOutside(!isMandatory);
        activeUpdateDialog.show();
    }

    /**
     * Runs on the main thread, from the Update click or from Retry. It clears the container first,
     * which also removes an earlier error message and Retry button, then builds the progress views
     * and starts the download on the executor.
     */
    private static void startInAppDownload(final Activity activity, final LinearLayout container, final String apkUrl, final String versionName, final boolean isMandatory) {
        // Replace dialog content with download progress
        container.removeAllViews();
        int pad = dpToPx(activity, 20);
        container.setPadding(pad, pad, pad, pad);

        TextView statusText = new TextView(activity);
        statusText.setText("📥 Naya Update Download Ho Raha Hai...");
        statusText.setTextColor(Color.WHITE);
        statusText.setTextSize(16);
        statusText.setTypeface(Typeface.DEFAULT_BOLD);
        container.addView(statusText);

        final ProgressBar progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        progressBar.setIndeterminate(false);
        LinearLayout.LayoutParams pgParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                dpToPx(activity, 24)
        );
        progressBar.setLayoutParams(pgParams);
        progressBar.setPadding(0, dpToPx(activity, 12), 0, dpToPx(activity, 8));
        container.addView(progressBar);

        final TextView progressDetails = new TextView(activity);
        progressDetails.setText("Connecting to Rydo Server... 0%");
        progressDetails.setTextColor(Color.parseColor("#38bdf8"));
        progressDetails.setTextSize(13);
        container.addView(progressDetails);

        final TextView warnText = new TextView(activity);
        warnText.setText("Download pura hote hi install confirmation screen open hogi. Kripya app ko band na karein.");
        warnText.setTextColor(Color.parseColor("#94a3b8"));
        warnText.setTextSize(11);
        warnText.setPadding(0, dpToPx(activity, 12), 0, 0);
        container.addView(warnText);

        // Locks the dialog for the download, including for optional updates, so it cannot be
        // dismissed while the background task still posts into its views.
        if (activeUpdateDialog != null) {
            activeUpdateDialog.setCancelable(false);
            activeUpdateDialog.setCanceledOnTouchOutside(false);
        }

        executor.execute(() -> {
            File destinationFile = null;
            HttpURLConnection conn = null;
            InputStream input = null;
            FileOutputStream output = null;
            try {
                URL url = new URL(apkUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(30000);
                conn.connect();

                int responseCode = conn.getResponseCode();
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    throw new Exception("Server returned HTTP " + responseCode);
                }

                // getContentLength returns -1 when the server sends no length, and then no
                // progress is posted; the bar stays at 0 until the completion step sets it to 100.
                int fileLength = conn.getContentLength();
                
                // Use getExternalCacheDir or fallback to standard cache directory
                File cacheDir = activity.getExternalCacheDir();
                if (cacheDir == null) {
                    cacheDir = activity.getCacheDir();
                }
                
                // Characters outside letters, digits, dot, underscore and hyphen become
                // underscores, so the server's version text cannot add path separators; "2.3
                // beta/1" gives rydo-driver-v2.3_beta_1.apk.
                destinationFile = new File(cacheDir, "rydo-driver-v" + versionName.replaceAll("[^A-Za-z0-9._-]", "_") + ".apk");
                // A file left by an earlier attempt at the same version is removed before it is
                // written again.
                if (destinationFile.exists()) {
                    destinationFile.delete();
                }

                input = conn.getInputStream();
                output = new FileOutputStream(destinationFile);

                byte[] data = new byte[8192];
                long total = 0;
                int count;
                long lastTime = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    output.write(data, 0, count);

                    long currentTime = System.currentTimeMillis();
                    // Throttle UI progress updates to every 100ms to prevent lag
                    if (fileLength > 0 && (currentTime - lastTime > 100)) {
                        // The multiplication is done in long so it cannot overflow; 4,718,592 of
                        // 18,874,368 bytes gives 25 and the text "4.5 MB / 18.0 MB". Since
                        // lastTime starts at 0, the first chunk always posts an update.
                        final int progress = (int) (total * 100 / fileLength);
                        final String progressStr = String.format("%.1f MB / %.1f MB", total / (1024.0 * 1024.0), fileLength / (1024.0 * 1024.0));
                        mainHandler.post(() -> {
                            progressBar.setProgress(progress);
                            progressDetails.setText("Downloading: " + progressStr + " (" + progress + "%)");
                        });
                        lastTime = currentTime;
                    }
                }

                // Both streams are closed before verification, so the signer check reads the
                // complete file on disk.
                output.flush();
                output.close();
                input.close();

                // A mismatch is thrown like any other failure, so the catch block deletes the file
                // and offers a retry.
                if (!hasSameSigner(activity, destinationFile)) {
                    throw new Exception("Downloaded package does not match this app");
                }

                // Successfully downloaded
                final File finalApkFile = destinationFile;
                // Dismisses the dialog and clears the reference before launching the installer,
                // all on the main thread where installApk is called.
                mainHandler.post(() -> {
                    progressBar.setProgress(100);
                    progressDetails.setText("✅ Download Complete! Opening Installer...");
                    
                    if (activeUpdateDialog != null) {
                        activeUpdateDialog.dismiss();
                        activeUpdateDialog = null;
                    }
                    
                    installApk(activity, finalApkFile);
                });

            } catch (Exception e) {
                // Download failed: the file, the stream and the connection are released first
                try { if (output != null) output.close(); } catch (Exception ignored) {}
                try { if (input != null) input.close(); } catch (Exception ignored) {}
                if (conn != null) conn.disconnect();
                // A partial or rejected file is removed, so it can never reach the installer.
                if (destinationFile != null && destinationFile.exists()) {
                    destinationFile.delete();
                }
                mainHandler.post(() -> {
                    progressDetails.setTextColor(Color.parseColor("#f87171"));
                    progressDetails.setText("❌ Download failed: " + e.getMessage());
                    
                    // Offer a retry button
                    Button btnRetry = new Button(activity);
                    btnRetry.setText("Retry Download");
                    btnRetry.setTextColor(Color.WHITE);
                    btnRetry.setBackgroundColor(Color.parseColor("#2563eb"));
                    btnRetry.setOnClickListener(v -> startInAppDownload(activity, container, apkUrl, versionName, isMandatory));
                    container.addView(btnRetry);
                });
            }
        });
    }

    /**
     * Returns silently if the file is missing. On API 26 and above, without the install permission
     * it stores the file for handleResume and asks the user to open the settings screen. Otherwise
     * it shares the file through a FileProvider content URI, since file URIs cannot be handed to
     * another app, and starts the system installer. A failure to start the installer falls back to
     * the browser download.
     */
    public static void installApk(final Activity activity, final File apkFile) {
        if (activity == null || apkFile == null || !apkFile.exists()) return;

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                boolean canInstall;
                try {
                    canInstall = activity.getPackageManager().canRequestPackageInstalls();
                } catch (SecurityException e) {
                    // Fallback to Browser if the install permission cannot be queried
                    openBrowserFallback(activity);
                    return;
                }
                
                // The user has to grant "install unknown apps" for this package in system
                // settings; the installation resumes when the activity comes back and calls
                // handleResume.
                if (!canInstall) {
                    // Keep reference so handleResume can continue the installation once permission is granted
                    pendingInstallApkFile = apkFile;
                    
                    new AlertDialog.Builder(activity)
                            .setTitle("Install Permission Required (अनुमति दें)")
                            .setMessage("Rydo Driver App ko update install karne ke liye 'Install unknown apps' ki anumati deni hogi. Next screen par jakar switch ON karein.")
                            .setPositiveButton("Allow (अनुमति दें)", (dialog, which) -> {
                                try {
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                                    activity.startActivity(intent);
                                } catch (Exception e) {
                                    // Ultimate fallback if settings fails
                                    activity.startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
                                }
                            })
                            .setNegativeButton("Browser Download", (dialog, which) -> {
                                openBrowserFallback(activity);
                            })
                            .show();
                    return;
                }
            }

            // Native installation screen
            Uri apkUri = FileProvider.getUriForFile(
                    activity,
                    activity.getPackageName() + ".fileprovider",
                    apkFile
            );

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            // Gives the installer read access to the content URI, which it could not open
            // otherwise.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);

        } catch (SecurityException e) {
            // Fall back to the browser if launching the installer is not allowed
            openBrowserFallback(activity);
        } catch (Exception e) {
            Toast.makeText(activity, "Failed to launch installer: " + e.getMessage(), Toast.LENGTH_LONG).show();
            openBrowserFallback(activity);
        }
    }

    /**
     * Opens a fixed download address in the browser; any failure to start it is ignored.
     */
    private static void openBrowserFallback(Activity activity) {
        try {
            Toast.makeText(activity, "Opening browser to update...", Toast.LENGTH_LONG).show();
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://updates.example/assets/driver-app.apk"));
            webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(webIntent);
        } catch (Exception e) {
            // Total fail-safe
        }
    }

    /**
     * Meant to be called when an activity resumes. It acts only when a pending file still exists
     * and the permission is now granted, and it clears the field before installing, so a second
     * resume does not start the installer twice. If the permission is still missing, the file
     * stays pending.
     */
    public static void handleResume(Activity activity) {
        // Automatically triggers pending install if permission was just granted
        if (pendingInstallApkFile != null && pendingInstallApkFile.exists()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (activity.getPackageManager().canRequestPackageInstalls()) {
                    File fileToInstall = pendingInstallApkFile;
                    pendingInstallApkFile = null;
                    installApk(activity, fileToInstall);
                }
            }
        }
    }

    /**
     * Returns true only when the archive can be parsed, declares this app's package name, has at
     * least one signature, and has the same signature set as the installed app. Comparing sets
     * ignores order, and any exception gives false.
     */
    private static boolean hasSameSigner(Context context, File apkFile) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || !context.getPackageName().equals(archiveInfo.packageName)) return false;
            PackageInfo installedInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archiveInfo.signatures == null || archiveInfo.signatures.length == 0 || installedInfo.signatures == null) return false;
            return new HashSet<>(Arrays.asList(archiveInfo.signatures)).equals(new HashSet<>(Arrays.asList(installedInfo.signatures)));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The result is truncated toward zero, so 20dp at density 2.625 gives 52 px rather than 53.
     */
    private static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }
}
