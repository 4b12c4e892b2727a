package app.analyzer;

/**
 * Passes amplitude callbacks on to the detector's listener. They are dropped while the detector is
 * stopped or when no listener is set.
 */
class AmpListenerForwarder implements AnalyzerThread.Listener {
    final AnalyzerDetector detector;

    AmpListenerForwarder(AnalyzerDetector analyzerDetector) {
        this.detector = analyzerDetector;
    }

    @Override
    public void onMaxAmpFreq(float f) {
        if (!this.detector.started)
            return;
        if (this.detector.listener != null) {
            this.detector.listener.onMaxAmpFreq(f);
        }
    }

    @Override
    public void onMaxAmpDB(float f) {
        if (!this.detector.started)
            return;
        if (this.detector.listener != null) {
            this.detector.listener.onMaxAmpDB(f);
        }
    }
}
