package a.b.f.b.a;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Handler;

/**
 * Replacement for the support library's shrunk FingerprintManagerCompat (served only as an AAR),
 * handed on to the platform's FingerprintManager.
 */
public class b_2 {
    private final FingerprintManager manager;

    private b_2(FingerprintManager manager) {
        this.manager = manager;
    }

    /** An instance where the platform has a fingerprint manager, else null. */
    public static b_2 a(Context context) {
        FingerprintManager manager = context.getSystemService(FingerprintManager.class);
        return manager != null ? new b_2(manager) : null;
    }

    /** Has enrolled fingerprints. */
    public boolean a() {
        return manager.hasEnrolledFingerprints();
    }

    /** Hardware detected. */
    public boolean b() {
        return manager.isHardwareDetected();
    }

    /** Authenticates; the platform's events reach the callback. */
    public void a(FingerprintManager.CryptoObject crypto, int flags, a.b.f.e.a_2 signal, final a_2 callback, Handler handler) {
        manager.authenticate(crypto, signal != null ? signal.b() : null, flags, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                callback.a(errMsgId, errString);
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                callback.b(helpMsgId, helpString);
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                callback.a(new b_3());
            }

            @Override
            public void onAuthenticationFailed() {
                callback.a();
            }
        }, handler);
    }

    /** Authentication callback: error, failed, succeeded, help. */
    public static abstract class a_2 {
        public void a(int errMsgId, CharSequence errString) {
        }

        public void a() {
        }

        public void a(b_3 result) {
        }

        public void b(int helpMsgId, CharSequence helpString) {
        }
    }

    /** Authentication result. */
    public static final class b_3 {
    }
}
