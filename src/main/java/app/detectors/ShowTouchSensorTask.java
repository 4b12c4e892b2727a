/*
 * Restores the touch dialog's idle prompt, the same icon and text the dialog starts with, and
 * applies a fixed status color. ShowErrorTask schedules it 1600 ms after each error.
 */
package app.detectors;

import android.graphics.Color;

import hiteknova.diagnostics.android.R;

class ShowTouchSensorTask implements Runnable {

    ShowTouchSensorTask(TouchIDDetector.CompatFingerprintCallback callback) {
        owner = callback;
    }

    @Override
    public void run() {
        owner.detector.touchIdDialog.setIconResource(R.mipmap.ic_fp_40px);
        owner.detector.touchIdDialog.setStatusColor(Color.parseColor("#420000"));
        owner.detector.touchIdDialog.setStatusText("Touch sensor");
    }

    final TouchIDDetector.CompatFingerprintCallback owner;
}
