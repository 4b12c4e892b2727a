/*
 * Drives a fingerprint prompt for an activity. setCallback or startListening create the managers,
 * and startListening checks enrollment: it either starts authentication with the touch dialog or
 * reports that no fingerprint is enrolled. stopListening posts a dismiss task and cancels the
 * running authentication. The authentication callbacks post small Runnable tasks to the UI thread
 * that update the dialog, and success reaches TouchIDCallback only after a short delay. A lockout
 * error stops listening and shows a failure dialog, and while failureDialog is set, further starts
 * are blocked.
 */
package app.detectors;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.provider.Settings;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.util.Log;

/**
 * Runs fingerprint authentication through FingerprintManagerCompat whenever that yields an
 * instance, and uses FingerprintManager only as the API 23+ fallback. Outcomes go to
 * TouchIDCallback, and touchIdDialog is updated on the UI thread.
 */
public class TouchIDDetector {

    public TouchIDDetector(Activity activity) {
        this.activity = activity;

        touchIdDialog = new TouchIDDialog();
        // Non-cancelable, so back presses and outside touches do not close the dialog.
        touchIdDialog.setCancelable(false);
        Log.e("TouchIDDetector", "------------- TouchIDDetector: mTouchIDPopup = " + touchIdDialog);
    }

    /**
     * Each object is created only while it is still null, so repeated calls keep the existing
     * managers. It also recreates a cancellation signal that stopListening has nulled, ready for
     * the next authenticate.
     */
    private void initManagers() {
        if (fingerprintManagerCompat == null) fingerprintManagerCompat = FingerprintManagerCompat.from(activity);
        if (compatCancellationSignal == null) compatCancellationSignal = new android.support.v4.os.CancellationSignal();
        if (compatCallback == null) compatCallback = new CompatFingerprintCallback();
        Log.e("TouchIDDetector", "------------- initFingerprintManager: mFingerprintManagerCompat = " + fingerprintManagerCompat);

        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // The platform objects are built only when one of the compat-side objects is missing.
            // Otherwise they stay null, and every later branch takes the compat path.
            if (fingerprintManagerCompat == null || compatCancellationSignal == null || compatCallback == null) {
                if (fingerprintManager == null) fingerprintManager = activity.getSystemService(FingerprintManager.class);
                if (cancellationSignal == null) cancellationSignal = new CancellationSignal();
                if (fingerprintCallback == null) fingerprintCallback = new FingerprintCallback();
                Log.e("TouchIDDetector", "------------- initFingerprintManager: mFingerprintManager = " + fingerprintManager);
            }
        }
    }

    public void openSettings() {
        // One manufacturer is first sent to a specific settings activity by component name. If
        // that start throws, control falls through to the generic intents below.
        if ("Xiaomi".equalsIgnoreCase(android.os.Build.MANUFACTURER)) {
            try {
                Intent intent = new Intent();

                intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.NewFingerprintActivity"));
                activity.startActivity(intent);

                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Fingerprint enrollment on API 28+, the security screen on API 23 to 27, and the general
        // settings screen below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) activity.startActivity(new Intent(Settings.ACTION_FINGERPRINT_ENROLL));
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) activity.startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
        else activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
    }

    public void setCallback(TouchIDCallback callback) {
        this.callback = callback;

        // Creating the managers here lets isUnsupported and hasEnrolled answer from them before
        // startListening has run.
        initManagers();
    }

    public void setAllowDialog(boolean allowDialog) {
        this.allowDialog = allowDialog;
    }

    public void startListening(boolean fallbackOnly) {
        if (isUnsupported()) return;

        if (!started && failureDialog == null) {
            Log.e("TouchIDDetector", "------------- startListening: _isStarted = " + started);
            started = true;
            this.fallbackOnly = fallbackOnly;

            initManagers();

            // && binds tighter than ||, so this reads as (API 23+, platform manager present and
            // enrolled) or (compat manager present and enrolled).
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && fingerprintManager != null && fingerprintManager.hasEnrolledFingerprints() ||
                    fingerprintManagerCompat != null && fingerprintManagerCompat.hasEnrolledFingerprints()) {
                // In fallback-only mode, an enrolled device starts no authentication and shows no
                // dialog. started stays true, so a later start needs stopListening first.
                if (this.fallbackOnly) return;

                // The compat manager takes precedence, and the platform manager is used only when
                // it is null.
                if (this.fingerprintManagerCompat != null) {
                    // No crypto object is passed, so a success proves only a fingerprint match and
                    // unlocks no key.
                    this.fingerprintManagerCompat.authenticate(null, 0, compatCancellationSignal, compatCallback, null);
                } else if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && fingerprintManager != null) {
                    fingerprintManager.authenticate(null, cancellationSignal, 0, fingerprintCallback, null);
                }

                // Dialog work goes through runOnUiThread, so it runs on the UI thread whichever
                // thread calls startListening.
                activity.runOnUiThread(new FingerprintDialogRunnable(this));
            } else {
                // With no enrolled fingerprint, a normal start, or a fallback-only start that
                // allows dialogs, resets state, posts the prompt and reports onNotEnrolled. A
                // fallback-only start with allowDialog false does nothing more.
                if (!fallbackOnly || allowDialog) {
                    // stopListening clears started, so after this branch the next startListening
                    // runs again.
                    stopListening();

                    activity.runOnUiThread(new TouchIdPromptRunnable(this, fallbackOnly));

                    if (callback != null) callback.onNotEnrolled();
                }
            }
        }
    }

    /**
     * This prefers the compat manager's answer whenever it exists. It returns false when
     * unsupported or before initManagers has created any manager.
     */
    public boolean hasEnrolled() {
        if (isUnsupported()) return false;

        if (fingerprintManagerCompat != null) return fingerprintManagerCompat.hasEnrolledFingerprints();
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && fingerprintManager != null) return fingerprintManager.hasEnrolledFingerprints();

        return false;
    }

    /**
     * An alias of hasEnrolled with identical results.
     */
    public boolean isEnrolled() {
        return hasEnrolled();
    }

    public boolean isUnsupported() {
        // A declared fingerprint feature counts as supported; otherwise the managers decide.
        if (activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)) return false;

        // Without the declared feature, the compat manager decides if present, otherwise the
        // platform manager on API 23+. With neither, the device counts as unsupported.
        if (fingerprintManagerCompat != null) return !fingerprintManagerCompat.isHardwareDetected();
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && fingerprintManager != null) return !fingerprintManager.isHardwareDetected();

        return true;
    }

    public void stopListening() {
        // Dismissal is posted before any check, so it happens even when nothing is listening or
        // the device is unsupported.
        activity.runOnUiThread(new DismissDialogRunnable(this));

        if (isUnsupported() || !started) return;

        Log.e("TouchIDDetector", "------------- stopListening");
        started = false;

        try {
            // Only one signal is cancelled, the compat one taking precedence. Each is nulled
            // afterwards because a cancelled signal stays cancelled, and initManagers must create
            // a new one.
            if (compatCancellationSignal != null) {
                compatCancellationSignal.cancel();
                compatCancellationSignal = null;
            } else {
                if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M)  return;
                if (cancellationSignal == null) return;

                cancellationSignal.cancel();
                cancellationSignal = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Package-private so the task and listener classes in this package can reach the dialog, the
     * activity and the callback.
     */
    TouchIDDialog touchIdDialog;
    Activity activity;
    boolean fallbackOnly;
    private android.support.v4.os.CancellationSignal compatCancellationSignal;
    private FingerprintManagerCompat fingerprintManagerCompat;
    private CompatFingerprintCallback compatCallback;
    /**
     * Defaults to true, so a fallback-only start on a device without enrolled fingerprints still
     * shows the prompt unless setAllowDialog(false) was called.
     */
    boolean allowDialog = true;
    private CancellationSignal cancellationSignal;
    private FingerprintManager fingerprintManager;
    private FingerprintCallback fingerprintCallback;
    /**
     * Set by startListening and cleared by stopListening. It turns a second start or stop into a
     * no-op.
     */
    private boolean started;
    TouchIDCallback callback;
    /**
     * Non-null while the lockout failure dialog is showing. ShowFailureDialogTask sets it, and its
     * two button listeners clear it.
     */
    AlertDialog failureDialog;

    /**
     * onSucceeded arrives after the success state has been shown briefly, onNotEnrolled when a
     * start finds no enrolled fingerprint, and onCancelled from the lockout dialog's Cancel
     * button.
     */
    public interface  TouchIDCallback {
        void onSucceeded();
        void onNotEnrolled();
        void onCancelled();
    }

    /**
     * This is the platform counterpart of CompatFingerprintCallback, with the same handling for
     * each event. It runs the same tasks on the compat callback's shared runnables, which
     * initManagers always creates first.
     */
    @TargetApi(Build.VERSION_CODES.M)
    class FingerprintCallback extends FingerprintManager.AuthenticationCallback {
        final TouchIDDetector detector = TouchIDDetector.this;

        private void showError(CharSequence error) {
            Log.e("TouchIDDetector", "------------- showError: " + error);
            activity.runOnUiThread(new ShowErrorTask(compatCallback, error));
        }

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            Log.e("TouchIDDetector", "------------- onAuthenticationError: errMsgId = " + errMsgId + ", errString = " + errString);

            // Lockout first stops listening, which cancels the signal and clears started, and then
            // shows the failure dialog. Any other error code only updates the status line.
            if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
                TouchIDDetector.this.stopListening();

                activity.runOnUiThread(new ShowFailureDialogTask(compatCallback));
            }
            else showError(errString);
        }

        @Override
        public void onAuthenticationFailed() {
            Log.e("TouchIDDetector", "------------- onAuthenticationFailed");
            // A finger that was read but did not match is reported as an error status, and the
            // prompt keeps listening.
            showError("Fingerprint not recognized. Try again");
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            Log.e("TouchIDDetector", "------------- onAuthenticationHelp");
            // Help hints use the same error display and timed reset as errors.
            showError(helpString);
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            Log.e("TouchIDDetector", "------------- onAuthenticationSucceeded: " + result);
            activity.runOnUiThread(new ShowSuccessTask(compatCallback));
        }
    }

    /**
     * This is the callback for the compat path, and each event is handled as in
     * FingerprintCallback.
     */
    class CompatFingerprintCallback extends FingerprintManagerCompat.AuthenticationCallback {
        final TouchIDDetector detector = TouchIDDetector.this;
        /**
         * Both runnables are created once per callback and reused, so ShowErrorTask and
         * ShowSuccessTask can cancel a pending reset through removeCallbacks on the same object.
         */
        Runnable notifySucceededRunnable = new NotifySucceededTask(this);
        Runnable resetIconRunnable = new ShowTouchSensorTask(this);

        private void showError(CharSequence error) {
            Log.e("TouchIDDetector", "------------- showError: " + error);
            activity.runOnUiThread(new ShowErrorTask(this, error));
        }

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            Log.e("TouchIDDetector", "------------- onAuthenticationError: errMsgId = " + errMsgId + ", errString = " + errString);

            // Compat error ids are compared against the platform's lockout constant.
            if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
                TouchIDDetector.this.stopListening();

                activity.runOnUiThread(new ShowFailureDialogTask(this));
            }
            else showError(errString);
        }

        @Override
        public void onAuthenticationFailed() {
            Log.e("TouchIDDetector", "------------- onAuthenticationFailed");
            showError("Fingerprint not recognized. Try again");
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            Log.e("TouchIDDetector", "------------- onAuthenticationSucceeded: " + result);
            activity.runOnUiThread(new ShowSuccessTask(this));
        }

        @Override
        public void onAuthenticationHelp(int errMsgId, CharSequence errString) {
            Log.e("TouchIDDetector", "------------- onAuthenticationHelp");
            showError(errString);
        }
    }
}
