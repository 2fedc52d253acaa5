// Stand-in for a Play services internal that com.google.android.gms.c.w makes from an n. Type
// only, for compiling; no logic.
package com.google.android.gms.c;

public class o {

    private final n n;

    public o(n n) {
        this.n = n;
    }
}
