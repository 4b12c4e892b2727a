/*
 * Wraps the context's platform FingerprintManager, forwards the hardware and enrolment checks to
 * it, and relays each platform authentication event to the compat callback.
 */
package android.support.v4.hardware.fingerprint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Handler;
import android.support.v4.os.CancellationSignal;

/**
 * Replacement for the support library's FingerprintManagerCompat (served only as an AAR), handed
 * on to the platform's FingerprintManager.
 */
public final class FingerprintManagerCompat {
    private final FingerprintManager manager;

    private FingerprintManagerCompat(FingerprintManager manager) {
        this.manager = manager;
    }

    /** An instance where the platform has a fingerprint manager, else null. */
    public static FingerprintManagerCompat from(Context context) {
        FingerprintManager manager = context.getSystemService(FingerprintManager.class);
        // The support library's from never returns null; it returns an instance even when the
        // platform has no fingerprint manager.
        return manager != null ? new FingerprintManagerCompat(manager) : null;
    }

    public boolean hasEnrolledFingerprints() {
        return manager.hasEnrolledFingerprints();
    }

    public boolean isHardwareDetected() {
        return manager.isHardwareDetected();
    }

    /** Authenticates; the platform's events reach the callback. */
    public void authenticate(FingerprintManager.CryptoObject crypto, int flags, CancellationSignal cancel, final AuthenticationCallback callback, Handler handler) {
        manager.authenticate(crypto, cancel != null ? cancel.getCancellationSignalObject() : null, flags, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                callback.onAuthenticationError(errMsgId, errString);
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                callback.onAuthenticationHelp(helpMsgId, helpString);
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                // The platform result is dropped: the callback gets an empty result, whereas the
                // support library's result carries the CryptoObject.
                callback.onAuthenticationSucceeded(new AuthenticationResult());
            }

            @Override
            public void onAuthenticationFailed() {
                callback.onAuthenticationFailed();
            }
        }, handler);
    }

    public static abstract class AuthenticationCallback {
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
        }

        public void onAuthenticationFailed() {
        }

        public void onAuthenticationSucceeded(AuthenticationResult result) {
        }

        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        }
    }

    public static final class AuthenticationResult {
    }
}
