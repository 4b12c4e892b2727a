/*
 * The run loop owns the AudioRecord from creation to release and keeps its state in arrays reused
 * across reads: samples holds the sliding window and power the running sum of spectra. fftLength
 * and hopLength are fixed when run starts, while averageCount and sampleRate are read again on
 * each pass. Listener callbacks arrive on this recording thread, not the UI thread. finish() only
 * clears a flag: the loop exits after its current read, and the finally block stops and releases
 * the recorder.
 */
package app.analyzer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.util.Log;

/**
 * Records 16-bit mono audio, transforms fftLength-sample windows every hopLength samples, averages
 * averageCount spectra and reports the loudest bin's frequency and level until finish().
 */
class AnalyzerThread extends Thread {

    /**
     * Both callbacks fire together once per averaged report, frequency first, from the recording
     * thread.
     */
    interface Listener {
        /**
         * In hertz.
         */
        void onMaxAmpFreq(float f);

        /**
         * In decibels relative to full scale: 0 for a full-scale sine, negative below it.
         */
        void onMaxAmpDB(float f);
    }

    private final Activity activity;
    private final AnalyzerParameters settings;
    /**
     * Volatile so that a finish() called from another thread is seen at the loop's next check.
     */
    private volatile boolean running = true;
    private Listener listener;

    AnalyzerThread(Activity activity, AnalyzerParameters settings) {
        this.activity = activity;
        this.settings = settings;
    }

    void setListener(Listener listener) {
        this.listener = listener;
    }

    void finish() {
        running = false;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void run() {
        int fftLength = settings.fftLength;
        // A hop of 0 or less falls back to fftLength, so windows do not overlap.
        int hopLength = settings.hopLength > 0 ? settings.hopLength : fftLength;
        int minBytes = AudioRecord.getMinBufferSize(settings.sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // The size is in bytes and 16-bit samples take two each, so 2 * fftLength holds one
        // window: 2048 bytes for 1024 samples.
        AudioRecord record = new AudioRecord(settings.audioSource, settings.sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(minBytes, 2 * fftLength));
        // If construction failed, the recorder is released and the thread ends without any
        // callback.
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            Log.e("AnalyzerThread", "------------- run: AudioRecord not initialized");
            record.release();
            return;
        }
        selectMicrophone(record);

        RealFft fft = new RealFft(fftLength);
        double[] window = makeWindow(fftLength);
        // Used to undo the window's gain when power is turned into amplitude.
        double windowSum = sum(window);
        double[] samples = new double[fftLength];
        double[] data = new double[fftLength];
        // One bin for each frequency from 0 to Nyquist: 513 bins for 1024 samples.
        double[] power = new double[fftLength / 2 + 1];
        short[] buffer = new short[hopLength];
        int filled = 0;
        int averaged = 0;

        record.startRecording();
        try {
            while (running) {
                int read = record.read(buffer, 0, hopLength);
                // Error codes are negative. They and empty reads are skipped, and the loop reads
                // again until finish().
                if (read <= 0) {
                    continue;
                }
                // Slide the window left and append the new samples.
                int keep = Math.max(fftLength - read, 0);
                // With fftLength 1024 and 512 samples read, keep is 512: samples[512..1023] move
                // to the front and the new samples fill the back, scaled by 1/32768 into [-1, 1).
                // A read longer than the window keeps only its last fftLength samples.
                System.arraycopy(samples, fftLength - keep, samples, 0, keep);
                for (int i = 0; i < fftLength - keep; ++i) {
                    samples[keep + i] = buffer[read - (fftLength - keep) + i] / 32768.0;
                }
                // No transform runs until a full window has come in. With 1024 and 512, the first
                // one follows the second read.
                filled = Math.min(filled + read, fftLength);
                if (filled < fftLength) {
                    continue;
                }

                for (int i = 0; i < fftLength; ++i) {
                    data[i] = samples[i] * window[i];
                }
                // Transformed in place. The loops below read data with DC at 0, bin k at 2k-1 and
                // 2k, and Nyquist at fftLength-1.
                fft.transform(data);
                // Power adds up over the averaged windows until a report clears it.
                power[0] += data[0] * data[0];
                for (int k = 1; k < fftLength / 2; ++k) {
                    power[k] += data[2 * k - 1] * data[2 * k - 1] + data[2 * k] * data[2 * k];
                }
                power[fftLength / 2] += data[fftLength - 1] * data[fftLength - 1];
                // With averageCount of 1 or less every window reports; with 4, every fourth window
                // does.
                if (++averaged < settings.averageCount) {
                    continue;
                }

                // The DC bin is left out: it is the signal's offset, not a tone.
                int maxBin = 1;
                for (int k = 2; k < power.length; ++k) {
                    if (power[k] > power[maxBin]) {
                        maxBin = k;
                    }
                }
                // Amplitude relative to full scale, from the averaged power of the window's sum.
                double amplitude = 2.0 * Math.sqrt(power[maxBin] / averaged) / windowSum;
                // Bin k lies at k * sampleRate / fftLength Hz, so bin 128 at 8000 Hz and 1024
                // samples is 1000 Hz. A silent input gives amplitude 0 and so negative infinity
                // dB. The running check drops the report once finish() has been called.
                if (listener != null && running) {
                    listener.onMaxAmpFreq((float) maxBin * settings.sampleRate / fftLength);
                    listener.onMaxAmpDB((float) (20.0 * Math.log10(amplitude)));
                }
                java.util.Arrays.fill(power, 0.0);
                averaged = 0;
            }
        } finally {
            // Runs on every exit, including an exception thrown by the listener.
            record.stop();
            record.release();
        }
    }

    /**
     * Prefers the input whose id AnalyzerDetector.selectedMicrophone names, when the device has it.
     */
    private void selectMicrophone(AudioRecord record) {
        String selected = AnalyzerDetector.selectedMicrophone;
        // Null or empty keeps the system's default input.
        if (selected == null || selected.length() == 0) {
            return;
        }
        AudioManager manager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        for (AudioDeviceInfo device : manager.getDevices(AudioManager.GET_DEVICES_INPUTS)) {
            // Ids are compared as decimal strings; no match leaves the default routing.
            if (selected.equals(String.valueOf(device.getId()))) {
                record.setPreferredDevice(device);
                return;
            }
        }
    }

    private double[] makeWindow(int n) {
        double[] w = new double[n];
        for (int i = 0; i < n; ++i) {
            // Dividing by n - 1 makes the window symmetric; Hanning is zero at both ends.
            double x = 2.0 * Math.PI * i / (n - 1);
            if ("Hanning".equals(settings.windowFunction)) {
                w[i] = 0.5 - 0.5 * Math.cos(x);
            } else if ("Hamming".equals(settings.windowFunction)) {
                w[i] = 0.54 - 0.46 * Math.cos(x);
            } else if ("Blackman".equals(settings.windowFunction)) {
                w[i] = 0.42 - 0.5 * Math.cos(x) + 0.08 * Math.cos(2.0 * x);
            } else {
                // Any other name, null included, gives a rectangular window.
                w[i] = 1.0;
            }
        }
        return w;
    }

    private static double sum(double[] values) {
        double s = 0.0;
        for (double v : values) {
            s += v;
        }
        return s;
    }
}
