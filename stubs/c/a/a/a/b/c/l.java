package c.a.a.a.b.c;

/**
 * Replacement for the HTTP client's shrunk request type (not served as a jar here), the
 * "http.request" attribute that RetryHandler looks for.
 */
public interface l {
}
