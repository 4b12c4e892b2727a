package app.analyzer;

import android.content.res.Resources;
import android.media.MediaRecorder;

/**
 * Recording and analysis settings that AnalyzerDetector fills in and AnalyzerThread reads.
 */
class AnalyzerParameters {
    int audioSource = MediaRecorder.AudioSource.MIC;
    int sampleRate = 8000;  // Hz
    int fftLength = 1024;  // samples in one FFT window
    int hopLength = 512;  // samples between two windows
    double overlapPercent = 50.0;
    String windowFunction = "Hanning";
    int averageCount = 1;  // spectra averaged for one report
    double spectrogramDuration = 6.0;  // seconds
    boolean aWeighting = false;

    AnalyzerParameters(Resources resources) {
    }
}
