/*
 * Extends the common API client interface with two overloads of a, plus k and l.
 */
package com.google.android.gms.c;

public interface de extends com.google.android.gms.common.api.a.f {
    void a(com.google.android.gms.common.internal.u accessor, boolean flag);

    void a(com.google.android.gms.signin.internal.d listener);

    void k();

    void l();
}
