package c.a.a.a.b;

import java.io.IOException;

/**
 * Replacement for the HTTP client's shrunk retry-handler interface (not served as a jar here):
 * a(exception, executionCount, context) says whether the request is retried.
 */
public interface k {
    boolean a(IOException exception, int executionCount, c.a.a.a.n.e context);
}
