package a.b.f.e;

import android.os.CancellationSignal;

/**
 * Replacement for the support library's shrunk CancellationSignal (served only as an AAR), handed
 * on to the platform's android.os.CancellationSignal.
 */
public class a_2 {
    private final CancellationSignal signal = new CancellationSignal();

    /** Cancels. */
    public void a() {
        signal.cancel();
    }

    /** The platform signal that this one drives. */
    public CancellationSignal b() {
        return signal;
    }
}
