package c.a.a.a;

/**
 * Replacement for the HTTP client's shrunk response type (not served as a jar here), named by
 * TransferListener.
 */
public interface t {
}
