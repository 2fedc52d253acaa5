// Stand-in for a Play services internal that com.google.android.gms.c.de names. Type only, for
// compiling; no logic.
package com.google.android.gms.common.internal;

public interface u {
}
