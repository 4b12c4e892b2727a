/*
 * Builds and shows the non-cancelable alert used after a lockout error and stores it in the
 * detector's failureDialog. While that field is non-null, startListening does nothing, and either
 * button clears it again.
 */
package app.detectors;

import android.app.AlertDialog;

class ShowFailureDialogTask implements Runnable {

    ShowFailureDialogTask(TouchIDDetector.CompatFingerprintCallback callback) {
        owner = callback;
    }

    @Override
    public void run() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(owner.detector.activity);
        dialog.setTitle("Authentication Failed").setMessage("Use Touch ID many times").setCancelable(false)
                .setPositiveButton("Settings", new SettingsClickListener(this))
                .setNegativeButton("Cancel", new NegativeClickListener(this));

        owner.detector.failureDialog = dialog.create();
        owner.detector.failureDialog.show();
    }

    final TouchIDDetector.CompatFingerprintCallback owner;
}
