// Stand-in for a Play services ads internal that com.google.android.gms.c.w names: the holder of
// a callback type taking an o. Types only, for compiling; no logic.
package com.google.android.gms.ads.b;

public abstract class f {

    public interface a {
        void a(com.google.android.gms.c.o o);
    }
}
