/*
 * Callback contract for an HTTP transfer. It covers control calls (cancel, pause, resume), state
 * queries, and hooks that receive the URI, headers, response, progress and failure details.
 * onStart and onComplete also receive a TransferListener as the task argument.
 */
package app.net.request;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpResponse;

import java.io.FileNotFoundException;
import java.net.URI;

public interface TransferListener {
	boolean isCancelled();

	void cancel();

	void pause();

	void resume();

	boolean isFinished();

	void onComplete(TransferListener task, HttpResponse response);

	void setUri(URI uri);

	void setHeaders(Header[] headers);

	void openFile(HttpResponse response) throws FileNotFoundException;

	void onProgress(int progress);

	void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);

	void onStart(TransferListener task, HttpResponse response);
}
