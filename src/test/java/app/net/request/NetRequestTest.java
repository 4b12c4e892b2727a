/*
 * Unit tests for the request helpers: RetryHandler's decision on whether to retry a failed HTTP
 * request, WeakCancelable running a task away from the calling thread and releasing it once done,
 * and the Preconditions checks with their messages. Both and Task are small fixtures that let the
 * tests control the exception type and the timing of the task.
 */
package app.net.request;

import static org.junit.Assert.*;

import cz.msebera.android.httpclient.NoHttpResponseException;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetRequestTest {
    /**
     * An SSLException subtype, used to show that registering a class as retriable overrides the
     * refusal that applies to SSL errors.
     */
    static class Both extends SSLException {
        Both() { super("both"); }
    }

    @Test
    public void retryDecision() {
        // With this handler, execution counts up to 2 are retried and a count of 3 is not.
        RetryHandler handler = new RetryHandler(2, 0);
        HttpContext withRequest = new BasicHttpContext();
        withRequest.setAttribute("http.request", new HttpGet("http://localhost/"));
        NoHttpResponseException noResponse = new NoHttpResponseException("none");
        assertTrue(handler.retryRequest(noResponse, 2, withRequest));
        assertTrue(handler.retryRequest(new IOException(), 1, withRequest));
        assertFalse(handler.retryRequest(noResponse, 3, withRequest));
        // A plain SSLException is refused even at count 1.
        assertFalse(handler.retryRequest(new SSLException("ssl"), 1, withRequest));
        RetryHandler.addRetriable(Both.class);
        assertTrue(handler.retryRequest(new Both(), 1, withRequest));
        // A context without an http.request attribute makes the handler decline, even for a
        // retriable exception.
        assertFalse(handler.retryRequest(noResponse, 1, new BasicHttpContext()));
    }

    /**
     * A task whose runTask records the thread that ran it and then blocks on the latch for up to 5
     * s; the test flips alive to change what releaseIfDone sees.
     */
    static class Task implements Cancellable {
        final CountDownLatch go = new CountDownLatch(1);
        volatile Thread ranOn;
        boolean alive;

        public boolean isAlive() { return alive; }

        public boolean isCancelled() { return false; }

        public boolean runTask(boolean killThreads) {
            ranOn = Thread.currentThread();
            try {
                go.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            return false;
        }
    }

    @Test
    public void weakCancelableRunsOffTheMainThread() throws Exception {
        Task task = new Task();
        WeakCancelable weak = new WeakCancelable(task);
        // With true, runTask returns at once while the task runs elsewhere; the latch is then
        // released and the test waits up to 2 s for ranOn to be set.
        assertTrue(weak.runTask(true));
        task.go.countDown();
        for (int i = 0; i < 200 && task.ranOn == null; i++) Thread.sleep(10);
        assertNotEquals(Thread.currentThread(), task.ranOn);
        // Called from a pool thread with false, the wrapper returns the task's own result, false.
        assertFalse(CompletableFuture.supplyAsync(() -> weak.runTask(false)).get());
        // releaseIfDone follows the task's isAlive: while it is false the task is kept, once it is
        // true the task is released, and a later runTask(true) answers false.
        assertFalse(weak.releaseIfDone());
        task.alive = true;
        assertTrue(weak.releaseIfDone());
        assertFalse(weak.runTask(true));
    }

    @Test
    public void preconditions() {
        assertSame("r", Preconditions.requireNonNull("r", "res"));
        assertEquals("res should not be null!",
                assertThrows(IllegalArgumentException.class, () -> Preconditions.requireNonNull(null, "res")).getMessage());
        Preconditions.checkArgument(true, "ok");
        // A false condition raises AssertionError carrying exactly the given message.
        assertEquals("bad", assertThrows(AssertionError.class, () -> Preconditions.checkArgument(false, "bad")).getMessage());
    }
}
