/*
 * Declares an interface with one no-argument void method, zb, for implementers.
 */
package com.google.android.gms.ads.internal.a;

public interface u {
    void zb();
}
