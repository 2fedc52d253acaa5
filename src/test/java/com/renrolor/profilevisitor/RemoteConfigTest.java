/*
 * Serves a remote config JSON and an apps list from files in a temporary folder through
 * WebServerStandIn. It checks what the splash stores in SplashActivity's static fields and what
 * home and Exit show from it. Those fields and the home slideshow's page counters are static, so
 * setUp resets them before each test and tearDown sets newAppAvailable back to "false". serve()
 * writes a file with single quotes turned into double quotes, and config() builds the app config,
 * optionally dropping keys. updatePrompt(), text() and exit() read the update dialog, a dialog's
 * text views, and an Exit screen once its adapter is set.
 */
package com.renrolor.profilevisitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.example.webstandin.WebServerStandIn;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The remote config (splash, home prompts) and the Exit screen's apps list, served by the web stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    /**
     * Temporary root folder handed to WebServerStandIn; serve() writes files under it.
     */
    Path folder;
    WebServerStandIn web;

    @Before
    public void setUp() throws Exception {
        SplashActivity.newAppAvailable = "false";
        SplashActivity.appVersion = SplashActivity.newAppName = SplashActivity.newAppLink = SplashActivity.newAppText = null;
        SplashActivity.imageUrl1 = null;
        SplashActivity.appUserCount = 0;
        // the slideshow's page counters are static
        for (String name : new String[]{"currentAdPage", "adPageCount"}) {
            // setAccessible lets these fields be written from here; the null target is used
            // because they are static.
            Field field = TabHomeActivity.class.getDeclaredField(name);
            field.setAccessible(true);
            field.setInt(null, 0);
        }
        // Empties the contacts provider and ContactStore, so no contacts from earlier tests
        // remain.
        Phone.contacts();
        // A fresh folder per test keeps served files from carrying over between tests.
        folder = Files.createTempDirectory("web");
        web = new WebServerStandIn(folder);
    }

    @After
    public void tearDown() {
        SplashActivity.newAppAvailable = "false"; // no new-app dialog (and its timer) in later test classes
        // web is null when a test has already stopped it, as the unreachable-server test does.
        if (web != null) {
            web.stop();
        }
    }

    void serve(String path, String text) throws Exception {
        // Creates parent folders such as apps/ or list/ before writing.
        Files.createDirectories(folder.resolve(path).getParent());
        // Single quotes become double quotes, so {'a':'b'} is written as {"a":"b"}; served text
        // must not contain an apostrophe meant literally.
        Files.write(folder.resolve(path), text.replace('\'', '"').getBytes("UTF-8"));
    }

    /** A config without the keys named in "without". */
    void config(String version, String newApp, String link, String... without) throws Exception {
        String json = "{'version':'" + version + "','newApp':'" + newApp + "','newAppname':'Notes','newAppicon':'https://www.config-host.example/i.png',"
                + "'newApplink':'" + link + "','newApptext':'Try it','appuser':42,'img1':'1','img2':'2','img3':'3','img4':'4','img5':'5'}";
        for (String key : without) {
            // Removes the first "'key':value," pair. The pattern needs a comma after the value, so
            // the last key cannot be dropped; "newApptext", for example, removes 'newApptext':'Try
            // it',.
            json = json.replaceFirst("'" + key + "':[^,]*,", "");
        }
        // Written to apps/ProfileVisitors.json, the path launch reads the config from in these
        // tests.
        serve("apps/ProfileVisitors.json", json);
    }

    static boolean updatePrompt() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // String.valueOf turns a null title into the text "null". The cast expects every shown
            // dialog here to be a framework AlertDialog.
            if (d.isShowing() && "Update App!".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                return true;
            }
        }
        return false;
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void newAppDialogShowsConfigSlidesAndInstallRemembersItsLink() throws Exception {
        // With newApp "true" and version "1.0" there is no update prompt, but the new-app dialog
        // shows the config's name, user count and text, plus five slides, one per img key.
        config("1.0", "true", "market://details?id=notes");
        TabHomeActivity home = Phone.launch();
        assertFalse(updatePrompt());
        assertEquals("Notes", text(home.dialog, R.id.appname));
        assertEquals("42", text(home.dialog, R.id.appuser));
        assertEquals("Try it", text(home.dialog, R.id.txt_desc));
        ViewPager slides = home.dialog.findViewById(R.id.pager);
        assertEquals(5, slides.getAdapter().getCount());

        // a swipe to 3: the 3 s timer shows 4 next, then wraps to the first
        slides.setCurrentItem(3);
        // The starting page 3 is recorded first, and each later page change is appended.
        List<Integer> seen = new ArrayList<>(Arrays.asList(3));
        // Polls the looper every 50 ms for up to 7.5 s of real time, enough for two 3 s ticks,
        // until three pages are seen.
        for (long end = System.currentTimeMillis() + 7500; seen.size() < 3 && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            if (slides.getCurrentItem() != seen.get(seen.size() - 1)) {
                seen.add(slides.getCurrentItem());
            }
        }
        assertEquals(Arrays.asList(3, 4, 0), seen);

        // Drains pending intents, so the next read is the install click's intent.
        shadowOf(home).getNextStartedActivity();
        home.dialog.findViewById(R.id.btn_install).performClick();
        assertEquals("market://details?id=notes", shadowOf(home).getNextStartedActivity().getDataString());
        assertFalse(home.dialog.isShowing());
        // After install, a launch with the same link shows no dialog.
        assertNull(Phone.launch().dialog);

        // A config with a different link shows the dialog again.
        config("1.0", "true", "market://details?id=other");
        assertTrue(Phone.launch().dialog.isShowing());
    }

    /**
     * Offline, neither dialog shows, even with version 2.0 and newApp true. Online, with 2.0 and
     * newApp false, the update prompt shows but the new-app dialog does not.
     */
    @Test
    public void updatePromptOnlyOnlineWithAnotherVersion() throws Exception {
        config("2.0", "true", "x");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is saved, so the second launch can restore it.
        NetworkInfo connected = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        TabHomeActivity home = Phone.launch();
        assertFalse(updatePrompt());
        assertNull(home.dialog);

        config("2.0", "false", "x");
        shadowOf(cm).setActiveNetworkInfo(connected);
        home = Phone.launch();
        assertTrue(updatePrompt());
        assertNull(home.dialog);
    }

    @Test
    public void missingKeyLeavesLaterFieldsAndTheAppGoesOn() throws Exception {
        // With newApptext dropped, the app must go on. Fields before the key are set, newAppText
        // stays null, and fields after it keep their earlier values, 7 and "kept".
        config("1.0", "false", "x", "newApptext");
        SplashActivity.appUserCount = 7;
        SplashActivity.imageUrl1 = "kept";
        assertFalse(Phone.launch().isFinishing());
        assertEquals("Notes", SplashActivity.newAppName);
        assertEquals("x", SplashActivity.newAppLink);
        assertNull(SplashActivity.newAppText);
        assertEquals(7, SplashActivity.appUserCount);
        assertEquals("kept", SplashActivity.imageUrl1);
    }

    static String app(String name, String arrange) {
        // Each Exit app entry has a name, a store link "store:<name>", an arrange id and an image
        // URL.
        return "{'at_app_name':'" + name + "','at_store_link':'store:" + name + "','at_arrange_id':'" + arrange
                + "','at_account_no':'0','at_attachment':'http://apps.example/" + name + ".png'}";
    }

    static ExitActivity exit() throws InterruptedException {
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        // Waits up to about 10 s, 100 passes of 100 ms, for the adapter to be set.
        for (int i = 0; i < 100 && exit.adapter == null; i++) {
            Phone.pass(100);
        }
        return exit;
    }

    @Test
    public void exitGridKeepsArrangeOneAppsAndTapOpensStore() throws Exception {
        // Three of the five entries have arrange id 1, yet the grid shows 2: Bee and Ant in served
        // order, without "Rangoli & Mehndi Designs".
        serve("list/top.json", "{'attend':[" + String.join(",", app("Zed", "2"), app("Bee", "1"), app("Rangoli & Mehndi Designs", "1"),
                app("Ant", "1"), app("Yak", "0")) + "]}");
        ExitActivity exit = exit();
        assertEquals(2, exit.adapter.getCount());
        assertEquals("Bee", exit.adapter.getItem(0).getTitle());
        assertEquals("Ant", exit.adapter.getItem(1).getTitle());
        // A click at grid position 1 opens Ant's store link.
        exit.gridView.performItemClick(null, 1, 1);
        assertEquals("store:Ant", shadowOf(exit).getNextStartedActivity().getDataString());
    }

    @Test
    public void exitGridEmptyWithToastWhenServerUnreachable() throws Exception {
        // The server is stopped before Exit starts, and web is nulled so tearDown does not stop it
        // again.
        web.stop();
        web = null;
        ExitActivity exit = exit();
        assertEquals("Unable to fetch data from server", ShadowToast.getTextOfLatestToast());
        assertEquals(0, exit.adapter.getCount());
    }
}
