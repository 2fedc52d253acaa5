/*
 * Application subclass that installs multidex, sets up an analytics tracker with exception
 * reporting, advertising-id collection and automatic screen tracking, and starts push
 * notifications whose open events go to OneSignalHandler, which only logs them.
 */
package com.renrolor.profilevisitor;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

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
        // Installing multidex here, before onCreate, lets classes in secondary dex files load
        // during startup on platforms without built-in multidex.
        android.support.multidex.MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        analytics = GoogleAnalytics.getInstance(this);
        tracker = analytics.newTracker("UA-XXXXXXXX-X");
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);

        // With autoPromptLocation(true), the push SDK asks for location access by itself.
        OneSignal.startInit(this).setNotificationOpenedHandler(new OneSignalHandler()).autoPromptLocation(true).init();
    }

    private class OneSignalHandler implements OneSignal.NotificationOpenedHandler {
        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            // Reads the optional customkey from the notification's extra data and logs it only
            // when present; the button id is logged only when the open came from an action button.
            OSNotificationAction.ActionType actionType = result.action.type;
            JSONObject data = result.notification.payload.additionalData;
            String customKey;
            if (data != null) {
                customKey = data.optString("customkey", null);
                if (customKey != null)
                    Log.i("OneSignalExample", "customkey set with value: " + customKey);
            }

            if (actionType == OSNotificationAction.ActionType.ActionTaken)
                Log.i("OneSignalExample", "Button pressed with id: " + result.action.actionID);
        }
    }
}
