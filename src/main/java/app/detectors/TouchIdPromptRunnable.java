/*
 * Meant to run on the UI thread, because it builds and shows an AlertDialog over host.activity.
 * Each run shows a new dialog.
 */
package app.detectors;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The prompt shown when no fingerprint is enrolled. Settings opens the enrollment screen and
 * Cancel closes it.
 */
class TouchIdPromptRunnable implements Runnable {
    final TouchIDDetector host;
    final boolean fallbackOnly;

    TouchIdPromptRunnable(TouchIDDetector host, boolean fallbackOnly) {
        this.host = host;
        this.fallbackOnly = fallbackOnly;
    }

    @Override
    public void run() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(host.activity);
        // Not cancelable, so the back key or a touch outside leaves it up. Only the two buttons
        // close it.
        dialog.setTitle("Touch ID Not Enrolled").setMessage("Please add a fingerprint in Settings to use Touch ID").setCancelable(false)
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog closes after the click, as it does for any AlertDialog
                        // button.
                        host.openSettings();
                    }
                })
                .setNegativeButton("Cancel", null);
        dialog.create().show();
    }
}
