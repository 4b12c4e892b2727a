package android.support.v4.os;

/**
 * Replacement for the support library's CancellationSignal (served only as an AAR), handed on to
 * the platform's android.os.CancellationSignal.
 */
public final class CancellationSignal {
    private final android.os.CancellationSignal signal = new android.os.CancellationSignal();

    public void cancel() {
        signal.cancel();
    }

    /** The platform signal that this one drives. */
    public android.os.CancellationSignal getCancellationSignalObject() {
        return signal;
    }
}
