package com.renrolor.profilevisitor;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.onesignal.r;
import com.onesignal.s;
import com.onesignal.z;

import org.json.JSONObject;

public class ProfileApp extends Application {
    private static GoogleAnalytics analytics;
    /**
     * The {@link Tracker} used to track statistics.
     */
    private Tracker tracker;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        android.support.multidex.MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        analytics = GoogleAnalytics.getInstance((Context) this);
        tracker = analytics.newTracker("UA-XXXXXXXX-X");
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);

        z.a(this).a(new OneSignalHandler()).a(true).a();
    }

    private class OneSignalHandler implements z.f {
        @Override
        public void a(s result) {
            r.a actionType = result.b.a;
            JSONObject data = result.a.d.d;
            String customKey;
            if (data != null) {
                customKey = data.optString("customkey", null);
                if (customKey != null)
                    Log.i("OneSignalExample", "customkey set with value: " + customKey);
            }

            if (actionType == r.a.ActionTaken)
                Log.i("OneSignalExample", "Button pressed with id: " + result.b.b);
        }
    }
}
