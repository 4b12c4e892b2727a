package android.support.v4.provider;

import java.util.List;

/**
 * Replacement for the support library's FontRequest (served only as an AAR): the provider
 * authority, package, query and certificate sets of a downloadable font.
 */
public final class FontRequest {
    private final String authority;
    private final String providerPackage;
    private final String query;
    private final List<List<byte[]>> certificates;

    public FontRequest(String authority, String providerPackage, String query, List<List<byte[]>> certificates) {
        this.authority = authority;
        this.providerPackage = providerPackage;
        this.query = query;
        this.certificates = certificates;
    }
}
