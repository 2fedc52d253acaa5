/*
 * Wraps each incoming n in a new o and passes it to the callback given at construction.
 */
package com.google.android.gms.c;

public class w extends r.a {
    private final com.google.android.gms.ads.b.f.a a;

    public w(com.google.android.gms.ads.b.f.a callback) {
        this.a = callback;
    }

    @Override
    public void a(n n) {
        this.a.a(b(n));
    }

    o b(n n) {
        return new o(n);
    }
}
