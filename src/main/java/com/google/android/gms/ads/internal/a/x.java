/*
 * Declares an interface with one no-argument void method, Kb, for implementers.
 */
package com.google.android.gms.ads.internal.a;

public interface x {
    void Kb();
}
