// Stand-in for a Play services internal that com.google.android.gms.c.cx names: the holder of
// the pending API call type. Types only, for compiling; no logic.
package com.google.android.gms.c;

import com.google.android.gms.common.api.Status;

public abstract class bu {

    /**
     * A pending API call, with the members cx calls.
     */
    public abstract static class a<R, A> {

        public abstract Integer a();

        abstract void a(cx.b listener);

        public abstract com.google.android.gms.common.api.a.d<?> b();

        public abstract void c(Status status);

        public abstract void d();

        public abstract boolean f();

        public abstract void g();

        public abstract boolean h();
    }
}
