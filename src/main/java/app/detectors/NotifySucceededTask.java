/*
 * Delivers the final success notification to the detector's callback, if one is set.
 * ShowSuccessTask schedules it after the recognized state has been shown.
 */
package app.detectors;

class NotifySucceededTask implements Runnable {

    NotifySucceededTask(TouchIDDetector.CompatFingerprintCallback callback) {
        owner = callback;
    }

    @Override
    public void run() {
        if (owner.detector.callback != null) owner.detector.callback.onSucceeded();
    }

    final TouchIDDetector.CompatFingerprintCallback owner;
}
