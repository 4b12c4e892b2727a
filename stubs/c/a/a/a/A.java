package c.a.a.a;

import java.io.IOException;

/**
 * Replacement for the HTTP client's shrunk no-response exception (not served as a jar here): an
 * IOException that RetryHandler counts as retriable.
 */
public class A extends IOException {
}
