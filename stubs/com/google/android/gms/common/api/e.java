// Stand-in for a Play services internal that com.google.android.gms.c.cx names as a call's result
// type. Type only, for compiling; no logic.
package com.google.android.gms.common.api;

public interface e {
}
