/*
 * Handles the Settings button of the lockout failure dialog. It clears failureDialog, so
 * startListening may run again, and then opens the fingerprint settings screen.
 */
package app.detectors;

import android.content.DialogInterface;

class SettingsClickListener implements DialogInterface.OnClickListener {

    SettingsClickListener(ShowFailureDialogTask task) {
        owner = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.owner.detector.failureDialog = null;
        owner.owner.detector.openSettings();
    }

    final ShowFailureDialogTask owner;
}
