package app.net.request;

import c.a.a.a.e_2;
import c.a.a.a.t;

import java.io.FileNotFoundException;
import java.net.URI;

public interface TransferListener {
	boolean isCancelled();

	void cancel();

	void pause();

	void resume();

	boolean isFinished();

	void onComplete(TransferListener objTask, t response);

	void setUri(URI uri);

	void setHeaders(e_2[] headers);

	/**
	 * openFile declares FileNotFoundException, so every caller must catch or propagate it.
	 */
	void openFile(t response) throws FileNotFoundException;

	void onProgress(int i);

	void onFailure(int i, e_2[] headers, byte[] bytes, Throwable error);

	void onStart(TransferListener objTask, t objConn);
}
