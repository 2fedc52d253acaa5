// Stand-in for a Play services internal that com.google.android.gms.c.w takes. Type only, for
// compiling; no logic.
package com.google.android.gms.c;

public abstract class n {
}
