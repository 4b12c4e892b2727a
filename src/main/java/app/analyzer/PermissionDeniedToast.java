package app.analyzer;

import android.widget.Toast;

/**
 * Shown once the permission-request limit is reached. The duration 1 is Toast.LENGTH_LONG.
 */
class PermissionDeniedToast implements Runnable {
    final AnalyzerDetector detector;

    PermissionDeniedToast(AnalyzerDetector analyzerDetector) {
        this.detector = analyzerDetector;
    }

    @Override
    public void run() {
        Toast.makeText(this.detector.activity.getApplicationContext(), "Permission denied.", 1).show();
    }
}
