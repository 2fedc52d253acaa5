/*
 * Checks that cx.a(), with a client whose h() gives a null binder, calls g() on the queued call
 * and leaves list a empty.
 */
package com.google.android.gms.c;

import static org.junit.Assert.assertTrue;

import android.os.IBinder;

import com.google.android.gms.common.api.Status;

import org.junit.Test;

public class cxTest {

    /** A pending call with an id whose client's binder is gone, released with no result client. */
    static class Call extends bu.a<Object, Object> {
        /**
         * Set only by g(), so the test can see whether g() ran.
         */
        boolean failed;

        /**
         * Returns a fixed id, 7.
         */
        public Integer a() { return 7; }
        void a(cx.b listener) { }
        public com.google.android.gms.common.api.a.d<?> b() { return null; }
        public void c(Status status) { }
        public void d() { }
        public boolean f() { return false; }
        public void g() { failed = true; }
        public boolean h() { return false; }
    }

    @Test
    public void releasingCallWhoseBinderIsGoneFailsItWithoutResultClient() {
        // The client's h() returns null, the case the test exercises.
        com.google.android.gms.common.api.a.f client = new com.google.android.gms.common.api.a.f() {
            public IBinder h() { return null; }
        };
        // The first constructor argument is null, so none is given.
        cx calls = new cx(null, client);
        Call call = new Call();
        calls.a.add(call);
        calls.a();
        // Only g() sets this flag, so this proves g() was called on the queued call.
        assertTrue(call.failed);
        assertTrue(calls.a.isEmpty());
    }
}
