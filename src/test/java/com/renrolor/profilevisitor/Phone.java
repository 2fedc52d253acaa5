package com.renrolor.profilevisitor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.os.Looper;

import com.android.providers.contacts.ContactsStandIn;
import com.android.vending.billing.InAppBillingStandIn;
import com.renrolor.profilevisitor.util.ContactStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

/** The phone's part for the tests and the start: contacts, time passing, the launcher. */
public class Phone {

    /** Empties the contacts stand-in and the app's loaded contacts, then adds rows "name|number|account|photo". */
    public static void contacts(String... rows) {
        ContactsStandIn.clear();
        ContactStore.whatsAppContacts = new ArrayList<>();
        for (String row : rows) {
            String[] f = row.split("\\|", -1);
            ContactsStandIn.addContact(blankToNull(f[0]), f[1], f[2], f.length > 3 ? blankToNull(f[3]) : null);
        }
        Robolectric.setupContentProvider(ContactsStandIn.class, "com.android.contacts");
    }

    /** Installs the in-app billing stand-in as the phone's Play service, with no purchases. */
    public static void billing() {
        InAppBillingStandIn.reset();
        ComponentName service = new ComponentName("com.android.vending", InAppBillingStandIn.class.getName());
        ServiceInfo info = new ServiceInfo();
        info.packageName = service.getPackageName();
        info.name = service.getClassName();
        info.exported = true;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).addOrUpdateService(info);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter("com.android.vending.billing.InAppBillingService.BIND"));
        shadowOf(app).setComponentNameAndServiceForBindService(service, new InAppBillingStandIn().onBind(null));
    }

    static String blankToNull(String s) {
        return s.isEmpty() ? null : s;
    }

    /** Lets millis of the main looper's time pass, giving background threads real time to finish. */
    public static void pass(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(15);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Waits up to 10 s for the given activity to start another, then starts it as the system would. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) throws InterruptedException {
        for (int i = 0; i < 100 && shadowOf(from).peekNextStartedActivity() == null; i++) {
            pass(100);
        }
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + next);
        }
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Launches the app as the launcher does and returns the home screen once its lists are loaded. */
    public static TabHomeActivity launch() throws InterruptedException {
        billing();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TabHomeActivity home = follow(splash, TabHomeActivity.class);
        pass(2500);
        return home;
    }
}
