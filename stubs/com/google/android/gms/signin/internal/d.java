// Stand-in for a Play services internal that com.google.android.gms.c.de_2 names. Type only, for
// compiling; no logic.
package com.google.android.gms.signin.internal;

public interface d {
}
