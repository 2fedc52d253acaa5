/*
 * Tracks API calls whose results have not been consumed yet, holding them weakly in a synchronized
 * set so that a call no longer referenced elsewhere drops out by itself. Calls registered through
 * the generic a(call) join the set and get the shared listener c, which removes them from the set
 * when invoked. a() detaches every tracked call and re-links those with a non-null a() to the
 * binder of their client object in d. b() fails every tracked call with status code 8, and c()
 * reports whether any tracked call has f() false.
 */
package com.google.android.gms.c;

import android.os.IBinder;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class cx {
    /**
     * Shared zero-length array for toArray, so each snapshot call allocates a correctly sized
     * array of its own.
     */
    private static final bu.a<?, ?>[] b = new bu.a[0];
    /**
     * Backed by a WeakHashMap, so entries vanish once a call is garbage-collected; the loops below
     * iterate a toArray snapshot, so removing entries inside a loop does not disturb the
     * iteration.
     */
    final Set<bu.a<?, ?>> a;
    private final b c;
    /**
     * Maps each client key to its client object; a() looks up each call's b() here and uses that
     * object's h() as the binder, so the key must be present when a() runs.
     */
    private final Map<com.google.android.gms.common.api.a.d<?>, com.google.android.gms.common.api.a.f> d;

    /**
     * Listener holding the call, client and binder only weakly so it keeps none of them alive; it
     * runs the same cleanup whether it is invoked for the call or the binder dies.
     */
    private static class a implements IBinder.DeathRecipient, b {
        private final WeakReference<com.google.android.gms.common.api.m> b;
        private final WeakReference<bu.a<?, ?>> a;
        private final WeakReference<IBinder> c;

        private a(bu.a<?, ?> call, com.google.android.gms.common.api.m client, IBinder binder) {
            b = new WeakReference<>(client);
            a = new WeakReference<>(call);
            c = new WeakReference<>(binder);
        }

        /**
         * Any referent may already be collected: the client is told only when both it and the call
         * survive, and the death link is removed only if the binder still exists, so this listener
         * gets no later death notice.
         */
        private void a() {
            bu.a call = a.get();
            com.google.android.gms.common.api.m client = b.get();
            if (client != null && call != null) {
                client.a(call.a());
            }
            IBinder binder = c.get();
            if (binder != null) {
                binder.unlinkToDeath(this, 0);
            }
        }

        @Override
        public void a(bu.a<?, ?> call) {
            a();
        }

        @Override
        public void binderDied() {
            a();
        }
    }

    interface b {
        void a(bu.a<?, ?> call);
    }

    /**
     * Builds a single-entry map for the one client key and object.
     */
    public cx(com.google.android.gms.common.api.a.d<?> client, com.google.android.gms.common.api.a.f clientObject) {
        a = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap()));
        c = new b() {
            @Override
            public void a(bu.a<?, ?> call) {
                a.remove(call);
                if (call.a() != null && null != null) {
                    ((com.google.android.gms.common.api.m) null).a(call.a());
                }

            }
        };
        d = new android.support.v4.util.ArrayMap();
        d.put(client, clientObject);
    }

    /**
     * Uses the given map directly as d, so later changes to that map are seen here.
     */
    public cx(Map<com.google.android.gms.common.api.a.d<?>, com.google.android.gms.common.api.a.f> clientObjects) {
        a = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap()));
        c = new b() {
            @Override
            public void a(bu.a<?, ?> call) {
                a.remove(call);
                if (call.a() != null && null != null) {
                    ((com.google.android.gms.common.api.m) null).a(call.a());
                }

            }
        };
        d = clientObjects;
    }

    /**
     * Picks how to follow a call: if f() is true a listener is attached at once; if the binder is
     * alive the listener is attached and also linked to the binder's death; otherwise the listener
     * is cleared, g() runs and the client, if present, receives the call's a().
     */
    private static void a(bu.a<?, ?> call, com.google.android.gms.common.api.m client, IBinder binder) {
        if (call.f()) {
            call.a(new a(call, client, binder));
        } else if (binder != null && binder.isBinderAlive()) {
            a listener = new a(call, client, binder);
            call.a(listener);

            try {
                // linkToDeath throws RemoteException when the binder has already died, so that
                // case is handled like the dead-binder branch below.
                binder.linkToDeath(listener, 0);
            } catch (RemoteException e) {
                call.g();
                if (client != null) {
                    client.a(call.a());
                }
            }
        } else {
            call.a((b) null);
            call.g();
            if (client != null) {
                client.a(call.a());
            }
        }

    }

    public void a() {
        bu.a[] calls = (bu.a[]) a.toArray(b);
        int count = calls.length;

        for (int i = 0; i < count; ++i) {
            bu.a call = calls[i];
            // Clears the shared listener c from each call before deciding what happens to it.
            call.a((b) null);
            // Calls with a null a() stay tracked unless h() is true; the others run d(), are
            // re-linked with a null client, so no client is notified from here, and leave the set
            // because their own listener now follows them.
            if (call.a() == null) {
                if (call.h()) {
                    a.remove(call);
                }
            } else {
                call.d();
                a(call, null, d.get(call.b()).h());
                a.remove(call);
            }
        }

    }

    <A extends com.google.android.gms.common.api.a.c> void a(bu.a<? extends com.google.android.gms.common.api.Result, A> call) {
        // The call is added before c is attached, so the set already holds it if c is invoked.
        a.add(call);
        call.a(c);
    }

    public void a(PrintWriter writer) {
        writer.append(" mUnconsumedApiCalls.size()=").println(a.size());
    }

    public void b() {
        bu.a[] calls = (bu.a[]) a.toArray(b);
        int count = calls.length;

        for (int i = 0; i < count; ++i) {
            bu.a call = calls[i];
            // Each tracked call, finished or not, gets status code 8 with a lost-connection
            // message; the set itself is not cleared here.
            call.c(new Status(8, "The connection to Google Play services was lost"));
        }

    }

    /**
     * Returns true at the first call with f() false: for example, calls with f() true, true, false
     * return true at the third. An empty set returns false.
     */
    public boolean c() {
        bu.a[] calls = (bu.a[]) a.toArray(b);
        int count = calls.length;

        for (int i = 0; i < count; ++i) {
            bu.a call = calls[i];
            if (!call.f()) {
                return true;
            }
        }

        return false;
    }
}
