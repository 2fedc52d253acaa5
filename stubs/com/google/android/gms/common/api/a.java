// Stand-in for a Play services internal that com.google.android.gms.c.cx and de name: the
// holder of an API's client types. Types only, for compiling; no logic.
package com.google.android.gms.common.api;

import android.os.IBinder;

public abstract class a {

    public interface c {
    }

    /**
     * The key of a client.
     */
    public abstract static class d<C> {
    }

    /**
     * A client.
     */
    public interface f {
        IBinder h();
    }
}
