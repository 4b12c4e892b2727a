package app.net.request;

/**
 * A task that WeakCancelable can run and ask about.
 */
public interface Cancellable {
	boolean isAlive();

	boolean isCancelled();

	boolean runTask(boolean killThreads);
}
