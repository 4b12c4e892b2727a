/*
 * Tells the HTTP client whether a failed request should run again. It stops once maxRetries is
 * passed, stops when the exception matches only non-retriable classes, and stops when the context
 * holds no request. A retry first sleeps retryDelayMs on the calling thread. The two class sets
 * are static, so addRetriable changes the outcome for every handler.
 */
package app.net.request;

import android.os.SystemClock;

import cz.msebera.android.httpclient.NoHttpResponseException;
import cz.msebera.android.httpclient.client.HttpRequestRetryHandler;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashSet;

import javax.net.ssl.SSLException;

class RetryHandler implements HttpRequestRetryHandler {
	private final int maxRetries;
	private final int retryDelayMs;
	
	/**
	 * Membership is tested with isInstance, so subclasses of a listed class match as well.
	 */
	private static final HashSet<Class<?>> retriableErrors = new HashSet();
	private static final HashSet<Class<?>> nonRetriableErrors = new HashSet();

	static {
		retriableErrors.add(NoHttpResponseException.class);
		retriableErrors.add(UnknownHostException.class);
		retriableErrors.add(SocketException.class);
		
		nonRetriableErrors.add(InterruptedIOException.class);
		nonRetriableErrors.add(SSLException.class);
	}
	
	public RetryHandler(int maxRetries, int retryDelayMs) {
		this.maxRetries = maxRetries;
		this.retryDelayMs = retryDelayMs;
	}
	
	/**
	 * An added class overrides the non-retriable set, because a retry is refused only when the
	 * retriable set does not match.
	 */
	static void addRetriable(Class<?> cls) {
		/* 用户自定义的网络异常，允许重试。 */
		retriableErrors.add(cls);
	}
	
	@Override
	public boolean retryRequest(IOException exception, int executionCount,
			HttpContext context) {
		Boolean sentAttribute = (Boolean) context.getAttribute("http.request_sent");
		final boolean sent = (sentAttribute != null && sentAttribute.booleanValue());
		boolean retry = true;

		// With maxRetries 3, failures at counts 1 to 3 may retry and a failure at count 4 stops,
		// so at most four executions run.
		if (executionCount > maxRetries) {
			/*
			 * 超过最大重试数目时，重试将被终止。
			 */
			retry = false;
		} else if (!matchesAny(retriableErrors, exception)
				&& matchesAny(nonRetriableErrors, exception)) {
			/*
			 * 只匹配不可重试的异常时，重试将被终止。
			 */
			retry = false;
		}

		/*
		 * 上下文中没有请求对象时不重试。
		 */
		if (retry && (HttpUriRequest) context.getAttribute("http.request") == null) {
			return false;
		}

		if (retry) {
			// Blocks the executing thread for the delay before the client runs the request again.
			SystemClock.sleep(retryDelayMs);
		} else {
			exception.printStackTrace();
		}

		return retry;
	}
	
	protected boolean matchesAny(HashSet<Class<?>> exceptions, Throwable t) {
		for (Class<?> ex : exceptions) {
			if (ex.isInstance(t)) {
				return true;
			}
		}
		return false;
	}
}
