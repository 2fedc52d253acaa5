/*
 * Checks what the app and home screen start: the application's tracker, and the OneSignal
 * notification-opened handler's log lines under tag "OneSignalExample". It also checks the exit
 * interstitial and refresh timer on a home screen with default prefs, their absence once AppPrefs'
 * ads-enabled flag is set to true, and the hidden banner when offline. field() reads fields by
 * reflection, and logs() joins the handler's log messages one per line.
 */
package com.renrolor.profilevisitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.onesignal.OSNotificationAction.ActionType;
import com.onesignal.OneSignal;
import com.renrolor.profilevisitor.util.AppPrefs;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCountDownTimer;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class StartServicesTest {

    @Before
    public void setUp() {
        Phone.contacts("Ann|+100|com.whatsapp|");
    }

    /**
     * Reads a field declared on the given class, which may be a superclass of o's runtime class,
     * such as ProfileApp for the application.
     */
    static Object field(Object o, Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static String logs() {
        StringBuilder all = new StringBuilder();
        // Only this tag is collected; each message ends in a newline, so an empty result means no
        // lines were logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OneSignalExample")) {
            all.append(item.msg).append('\n');
        }
        return all.toString();
    }

    @Test
    public void appStartsTrackerAndLogsOpenedNotification() throws Exception {
        assertNotNull(field(RuntimeEnvironment.getApplication(), ProfileApp.class, "tracker"));

        // Data holding customkey plus an action with an id yields two lines; an open without data,
        // or without customkey, yields none.
        OneSignal.notificationOpened(new JSONObject("{\"customkey\":\"promo\"}"), ActionType.ActionTaken, "id1");
        assertEquals("customkey set with value: promo\nButton pressed with id: id1\n", logs());

        ShadowLog.clear();
        OneSignal.notificationOpened(null, ActionType.Opened, null);
        OneSignal.notificationOpened(new JSONObject("{\"other\":1}"), ActionType.Opened, null);
        assertEquals("", logs());
    }

    @Test
    public void homeWithAdsLoadsExitInterstitialAndPausesTimer() throws Exception {
        TabHomeActivity home = Phone.launch();
        Object ad = field(home, TabHomeActivity.class, "exitInterstitialAd");
        // refreshTimer is a CountDownTimer whose shadow records start and cancel.
        ShadowCountDownTimer timer = shadowOf(home.refreshTimer);
        assertTrue(timer.hasStarted());

        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Pause must cancel the timer, and resume must start it again without a cancel.
        instrumentation.callActivityOnPause(home);
        assertTrue(timer.isCancelled());
        instrumentation.callActivityOnResume(home);
        assertTrue(timer.hasStarted() && !timer.isCancelled());

        Field loaded = ad.getClass().getDeclaredField("loaded");
        loaded.setAccessible(true);
        // Forcing loaded to true makes showExitInterstitial take the show path, which must set it
        // back to false.
        loaded.set(ad, true);
        home.showExitInterstitial();
        assertFalse((Boolean) loaded.get(ad));
    }

    @Test
    public void premiumHomeHasNoExitAdsAndInfoBannerCollapsed() throws Exception {
        // With the ads-enabled flag true, home builds no interstitials, no refresh timer and no
        // banner request; pause, resume and showExitInterstitial must still run without them.
        new AppPrefs(RuntimeEnvironment.getApplication()).setAdsEnabled(true);
        TabHomeActivity home = Phone.launch();
        assertNull(field(home, TabHomeActivity.class, "exitInterstitialAd"));
        assertNull(home.refreshTimer);
        assertNull(field(home, TabHomeActivity.class, "launchInterstitialAd"));
        assertNull(field(home.findViewById(R.id.adView), com.google.android.gms.ads.AdView.class, "request"));
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(home);
        instrumentation.callActivityOnResume(home);
        home.showExitInterstitial();

        // Drains pending intents, so follow() sees the one the menu click starts.
        shadowOf(home).getNextStartedActivity();
        shadowOf(home).clickMenuItem(R.id.info);
        InfoActivity info = Phone.follow(home, InfoActivity.class);
        // The Info banner's height is 0 in this mode.
        assertEquals(0, info.findViewById(R.id.info_adView).getLayoutParams().height);
    }

    @Test
    public void offlineHomeHidesBanner() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        TabHomeActivity home = Phone.launch();
        // With no network, the home banner is GONE.
        assertEquals(View.GONE, home.findViewById(R.id.adView).getVisibility());
    }
}
