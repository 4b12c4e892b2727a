package app.analyzer;

import android.widget.Toast;

/**
 * Shown once the permission-request limit is reached.
 */
class PermissionDeniedToast implements Runnable {
    final AnalyzerDetector detector;

    PermissionDeniedToast(AnalyzerDetector analyzerDetector) {
        this.detector = analyzerDetector;
    }

    @Override
    public void run() {
        Toast.makeText(this.detector.activity.getApplicationContext(), "Permission denied.", Toast.LENGTH_LONG).show();
    }
}
