/*
 * Shows an authentication error or hint in the touch dialog on the UI thread and schedules the
 * return to the idle prompt.
 */
package app.detectors;

import android.graphics.Color;

import hiteknova.diagnostics.android.R;

class ShowErrorTask implements Runnable {

    ShowErrorTask(TouchIDDetector.CompatFingerprintCallback callback, CharSequence error) {
        owner = callback;
        message = error;
    }

    @Override
    public void run() {
        try {
            // Cancelling the pending reset first makes each new message restart the 1600 ms
            // countdown, so an earlier message's timer cannot cut it short.
            owner.detector.touchIdDialog.cancelDelayed(owner.resetIconRunnable);
            owner.detector.touchIdDialog.setIconResource(R.drawable.ic_fingerprint_error);
            owner.detector.touchIdDialog.setStatusColor(Color.parseColor("#f4511e"));
            owner.detector.touchIdDialog.setStatusText(message);
            owner.detector.touchIdDialog.postStatusDelayed(owner.resetIconRunnable, 1600);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final CharSequence message;
    final TouchIDDetector.CompatFingerprintCallback owner;
}
