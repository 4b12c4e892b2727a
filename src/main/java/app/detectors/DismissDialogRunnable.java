/*
 * Reads host.touchIdDialog only when run, so it acts on whatever dialog is current at that moment.
 */
package app.detectors;

import android.app.Dialog;

/**
 * Closes the fingerprint dialog if it is showing.
 */
class DismissDialogRunnable implements Runnable {
    final TouchIDDetector host;

    DismissDialogRunnable(TouchIDDetector host) {
        this.host = host;
    }

    @Override
    public void run() {
        // Does nothing while no dialog exists or once it is hidden.
        Dialog dialog = host.touchIdDialog.getDialog();
        if (dialog != null && dialog.isShowing()) {
            host.touchIdDialog.dismiss();
        }
    }
}
