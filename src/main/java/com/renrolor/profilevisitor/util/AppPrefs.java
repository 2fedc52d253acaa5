package com.renrolor.profilevisitor.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {

    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    Context context;

    public AppPrefs(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("Live_Streming_App_pref", Context.MODE_PRIVATE);
    }

    public void openEditor() {
        editor = prefs.edit();
    }

    public void setRated(Boolean value) {
        openEditor();
        editor.putBoolean("israted", value);
        editor.commit();
    }

    public Boolean isRated() {
        return prefs.getBoolean("israted", false);
    }

    public void setAdsEnabled(Boolean value) {
        openEditor();
        editor.putBoolean("ads", value);
        editor.commit();
    }

    public Boolean isAdsEnabled() {
        return prefs.getBoolean("ads", false);
    }

    public void setVisited(Boolean value) {
        openEditor();
        editor.putBoolean("visited", value);
        editor.commit();
    }

    public Boolean isFbShared() {
        return prefs.getBoolean("isfbshare", false);
    }

    public void setVisitor(Boolean value) {
        openEditor();
        editor.putBoolean("visitor", value);
        editor.commit();
    }

    public void setAdmire(Boolean value) {
        openEditor();
        editor.putBoolean("admire", value);
        editor.commit();
    }

    public void setFbShared(Boolean value) {
        openEditor();
        editor.putBoolean("isfbshare", value);
        editor.commit();
    }
}
