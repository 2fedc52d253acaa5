// Stand-in for a Play services internal that com.google.android.gms.c.w extends: the holder of a
// callback type taking an n. Types only, for compiling; no logic.
package com.google.android.gms.c;

public abstract class r {

    public abstract static class a {

        public abstract void a(n n);
    }
}
