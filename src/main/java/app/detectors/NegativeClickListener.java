/*
 * Handles the Cancel button of the lockout failure dialog. It clears the detector's failureDialog,
 * which lets startListening run again, and reports cancellation if a callback is set.
 */
package app.detectors;

import android.content.DialogInterface;

class NegativeClickListener implements DialogInterface.OnClickListener {

    NegativeClickListener(ShowFailureDialogTask task) {
        owner = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.owner.detector.failureDialog = null;
        if (owner.owner.detector.callback != null) owner.owner.detector.callback.onCancelled();
    }

    final ShowFailureDialogTask owner;
}
