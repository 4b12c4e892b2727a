package app.net.request;

/**
 * Runs the task off the main thread for WeakCancelable.
 */
class CancelRunnable implements Runnable {
	final WeakCancelable owner;
	final Cancellable cancellable;
	final boolean killThreads;

	CancelRunnable(WeakCancelable owner, Cancellable cancellable, boolean killThreads) {
		this.owner = owner;
		this.cancellable = cancellable;
		this.killThreads = killThreads;
	}

	@Override
	public void run() {
		cancellable.runTask(killThreads);
	}
}
