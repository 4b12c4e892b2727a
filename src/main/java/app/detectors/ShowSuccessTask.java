/*
 * Shows the recognized state in the touch dialog and, 1300 ms later, notifies the detector's
 * callback of success.
 */
package app.detectors;

import android.graphics.Color;

import hiteknova.diagnostics.android.R;

class ShowSuccessTask implements Runnable {

    ShowSuccessTask(TouchIDDetector.CompatFingerprintCallback callback) {
        owner = callback;
    }

    @Override
    public void run() {
        try {
            // Cancelling the pending reset keeps an earlier error's timer from replacing the
            // success state with the idle prompt.
            owner.detector.touchIdDialog.cancelDelayed(owner.resetIconRunnable);
            owner.detector.touchIdDialog.setIconResource(R.drawable.ic_fingerprint_success);
            owner.detector.touchIdDialog.setStatusColor(Color.parseColor("#009688"));
            owner.detector.touchIdDialog.setStatusText("Fingerprint recognized");
            owner.detector.touchIdDialog.postIconDelayed(owner.notifySucceededRunnable, 1300);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final TouchIDDetector.CompatFingerprintCallback owner;
}
