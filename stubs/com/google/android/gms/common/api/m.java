// Stand-in for a Play services internal that com.google.android.gms.c.cx names: the client told
// about a call by its id. Type only, for compiling; no logic.
package com.google.android.gms.common.api;

public interface m {
    void a(Integer id);
}
