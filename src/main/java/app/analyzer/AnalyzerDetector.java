package app.analyzer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.widget.TextView;

public class AnalyzerDetector {
    public static String tag;
    /**
     * The dataSourceID (input device id) that getMicrophones reported and enableMicrophone chose;
     * AnalyzerThread prefers that input when the device has it.
     */
    public static String selectedMicrophone;
    AmpListener listener;
    AnalyzerThread thread = null;
    private AnalyzerParameters settings = null;
    double lowerBound = 0.0;
    double upperBound = 0.0;
    double[] lockedRange = null;
    private boolean restartPending = false;
    private boolean rangeLocked = false;
    volatile boolean running = false;
    DisplaySettings displaySettings = new DisplaySettings();

    private final int channelCount;
    boolean started;
    private int rationaleShownCount;
    private int permissionRequestCount;
    Activity activity;

    public AnalyzerDetector(Activity activity) {
        this.channelCount = 1;
        this.started = false;
        this.rationaleShownCount = 0;
        this.permissionRequestCount = 0;
        this.activity = activity;
        // With 8000 Hz and a 1024-sample window, each FFT bin spans 8000/1024 = 7.8125 Hz, and the
        // highest frequency is 4000 Hz.
        Log.e("AnalyzerDetector:", "------------- AnalyzerDetector: max runtime mem = " + (int) (Runtime.getRuntime().maxMemory() / 1024L) + "k");
        this.settings = new AnalyzerParameters(this.activity.getResources());
        this.settings.sampleRate = 8000;  // sample rate (Hz)
        settings.fftLength = 1024;  // window size
        settings.averageCount = 1;
        settings.aWeighting = false;
    }

    /**
     * Any previous worker is finished and joined first, blocking the caller. A failed permission
     * check or a stopped state therefore still leaves no thread running.
     */
    private void startWorker(AnalyzerParameters settings) {
        if (this.thread != null) {
            this.thread.finish();
            try {
                this.thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            this.thread = null;
        }

        if (!checkRecordPermission())
            return;

        if (!started)
            return;

        this.thread = new AnalyzerThread(this.activity, settings);
        this.thread.setListener(new AmpListenerForwarder(this));
        this.thread.start();
    }

    private void loadPreferences() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.activity);
        this.settings.audioSource = Integer.parseInt(sharedPreferences.getString("audioSource", Integer.toString(MediaRecorder.AudioSource.MIC)));
        this.settings.windowFunction = sharedPreferences.getString("windowFunction", "Hanning");
        this.settings.spectrogramDuration = Double.parseDouble(sharedPreferences.getString("spectrogramDuration", Double.toString(6.0)));
        this.settings.overlapPercent = Double.parseDouble(sharedPreferences.getString("fft_overlap_percent", "50.0"));
        // Rounded to the nearest sample. For example, 1024 * (1 - 50/100) + 0.5 = 512.5, which
        // truncates to 512.
        this.settings.hopLength = (int) (this.settings.fftLength * (1.0 - this.settings.overlapPercent / 100.0) + 0.5);
        if (sharedPreferences.getBoolean("view_range_lock", false)) {
            Log.e("AnalyzerDetector:", "------------- LoadPreferences(): isLocked");
            // Six stored values are needed. If any is missing (NaN), all are discarded and the
            // previous lockedRange stays, though the lock is still enabled.
            double[] rr = new double[6];
            for (int i = 0; i < rr.length; ++i) {
                rr[i] = PreferenceHelper.getDouble(sharedPreferences, "view_range_rr_" + i, Double.NaN);
                if (!Double.isNaN(rr[i])) continue;
                Log.e("AnalyzerDetector:", "------------- LoadPreferences(): rr is not properly initialized");
                rr = null;
                break;
            }
            if (rr != null) {
                this.lockedRange = rr;
            }
            enableRangeLock();
            return;
        }
        this.disableRangeLock();
    }

    /**
     * Below API 23 the permission is granted at install. The rationale dialog appears at most once
     * between requests, and the request is made at most 3 times before only a toast is shown. It
     * returns false whenever the permission isn't held, including right after requesting it.
     */
    private boolean checkRecordPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (this.activity.checkSelfPermission("android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
            if (this.activity.shouldShowRequestPermissionRationale("android.permission.RECORD_AUDIO") && rationaleShownCount < 1) {
                Log.e("AnalyzerDetector:", "------------- Show explanation here....");
                TextView textView = new TextView(this.activity);
                textView.setMovementMethod(new ScrollingMovementMethod());
                textView.setText("This app analyze the sound heard by *this* device. A permission of using microphone is required.");
                new AlertDialog.Builder(this.activity).setTitle("Permission denied").setView(textView).setNegativeButton("Close", null).create().show();
                rationaleShownCount++;
            } else {
                if (this.permissionRequestCount < 3) {
                    this.activity.requestPermissions(new String[]{"android.permission.RECORD_AUDIO"}, 1);
                    this.rationaleShownCount = 0;
                    this.permissionRequestCount++;
                } else {
                    this.activity.runOnUiThread(new PermissionDeniedToast(this));
                }
            }
            return false;
        }
        return true;
    }

    /**
     * While locked this always sets the pending flag. Unlocked it toggles the flag, so
     * disableRangeLock's call clears a pending restart.
     */
    private void updatePendingRestart() {
        if (rangeLocked) {
            restartPending = true;
            return;
        }
        restartPending = !restartPending;
    }

    public void start() {
        if (!this.started) {
            Log.e("AnalyzerDetector:", "------------- start");

            // Must be set before startWorker, which returns early unless started.
            this.started = true;
            loadPreferences();
            startWorker(settings);
        }
    }

    public void setListener(AmpListener l) {
        this.listener = l;
    }


    public interface AmpListener {
        void onMaxAmpFreq(float f);
        void onMaxAmpDB(float f);
    }

    void enableRangeLock() {
        rangeLocked = true;
        updatePendingRestart();
    }

    void disableRangeLock() {
        rangeLocked = false;
        if (restartPending) {
            updatePendingRestart();
        }
    }

    public void stop() {
        if (this.started) {
            Log.e("AnalyzerDetector:", "------------- stop");
            this.started = false;
            if (this.thread != null) {
                // Signals the worker without joining. The reference is kept and joined on the next
                // startWorker.
                this.thread.finish();
            }
        }
    }
}
