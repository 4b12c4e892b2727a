package b.f.b.a.d;

/**
 * Stand-in for the ads SDK's marker annotation, which is not rebuilt here; it carries nothing.
 */
public @interface K {
}
