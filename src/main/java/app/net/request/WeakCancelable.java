/*
 * Holds a Cancellable only weakly and forwards status queries and runTask to it while it still
 * exists. Once the reference is collected or cleared, the wrapper reports both alive and
 * cancelled, and runTask returns false.
 */
package app.net.request;

import android.os.Looper;

import java.lang.ref.WeakReference;

public class WeakCancelable {
	private final WeakReference<Cancellable> cancellableRef;
	
	public WeakCancelable(Cancellable cancellable) {
		cancellableRef = new WeakReference<Cancellable>(cancellable);
	}
	
	public boolean isAlive() {
		final Cancellable cancellable = cancellableRef.get();
		return (cancellable == null || cancellable.isAlive());
	}
	
	/** On the main thread the task is run on a new thread and true is returned. */
	public boolean runTask(boolean killThreads) {
		final Cancellable cancellable = cancellableRef.get();
		
		if (cancellable != null) {
			if (Looper.myLooper() == Looper.getMainLooper())
				new Thread(new CancelRunnable(this, cancellable, killThreads)).start();
			else
				return cancellable.runTask(killThreads);
			
			return true;
		}
		
		return false;
	}
	
	public boolean isCancelled() {
		final Cancellable cancellable = cancellableRef.get();
		return (cancellable == null || cancellable.isCancelled());
	}
	
	public boolean releaseIfDone() {
		// A missing target counts as alive, so the reference is cleared when it is already gone,
		// or when the target reports alive or cancelled.
		final boolean released = isAlive() || isCancelled();
		if (released)
			cancellableRef.clear();
		
		return released;
	}
}
