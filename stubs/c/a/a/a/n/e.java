package c.a.a.a.n;

/**
 * Replacement for the HTTP client's shrunk execution context (not served as a jar here): its
 * attributes by name.
 */
public interface e {
    Object getAttribute(String id);
}
