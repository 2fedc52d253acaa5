/*
 * Drives the home screen, its Info screen and the Exit screen under Robolectric with no active
 * network. It checks the rating prompt, the share and info menu items, the Info list's rate and
 * buy rows, and the back-button flows. Each test starts from the same @Before state: one WhatsApp
 * contact, a reset billing service with no purchases, and newAppAvailable set to "false". The
 * helpers build a home screen, find a showing AlertDialog by title, click a button and then let
 * 100 ms of looper time pass, and open Info from the home menu. A new screen is reached through
 * Phone.follow, which builds the activity from the intent the previous one started.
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
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Button;
import android.widget.ListView;

import com.android.vending.billing.InAppBillingStandIn;
import com.renrolor.profilevisitor.util.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeMenusTest {

    @Before
    public void offlinePhone() {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes ConnectivityManager report no connection to every activity
        // these tests build.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // RemoteConfigTest shows "true" opening the new-app dialog on home; "false" keeps that
        // dialog out of the ones shown() searches.
        SplashActivity.newAppAvailable = "false";
        // One row in Phone.contacts' "name|number|account|photo" form: a WhatsApp account and an
        // empty photo, which is stored as null.
        Phone.contacts("Ann|+100|com.whatsapp|");
        // Resets the billing service, so purchases from an earlier test do not carry over.
        Phone.billing();
    }

    static TabHomeActivity home() {
        // Clearing the shadow dialog list first means shown() only sees dialogs opened by this new
        // activity, not those of earlier home screens in the same test.
        ShadowDialog.reset();
        // setup() runs create, start, resume and makes the activity visible, so a dialog opened
        // during start-up is already showing when this returns.
        return Robolectric.buildActivity(TabHomeActivity.class).setup().get();
    }

    static AlertDialog shown(String title) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // The dialog must still be showing and its title must equal the given text; the first
            // match wins, and null comes back when none match.
            if (d.isShowing() && d instanceof AlertDialog && title.equals(shadowOf((AlertDialog) d).getTitle())) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    static void press(Button button) throws InterruptedException {
        button.performClick();
        // Lets 100 ms of looper time pass, so work the click posts runs before the caller checks
        // the result.
        Phone.pass(100);
    }

    static InfoActivity info() throws InterruptedException {
        TabHomeActivity home = home();
        shadowOf(home).clickMenuItem(R.id.info);
        InfoActivity info = Phone.follow(home, InfoActivity.class);
        // Lets 500 ms pass, so work the Info screen posts on start runs before a test clicks its
        // rows.
        Phone.pass(500);
        return info;
    }

    @Test
    public void ratingPromptFromThirdStartUntilRateUs() throws Exception {
        home();
        assertNull(shown("Like it!"));
        home();
        assertNull(shown("Like it!"));
        home();
        press(shown("Like it!").getButton(DialogInterface.BUTTON_NEUTRAL));
        TabHomeActivity home = home();
        press(shown("Like it!").getButton(DialogInterface.BUTTON_POSITIVE));
        // The rate button's intent carries the store_link string resource as its data.
        assertEquals(home.getString(R.string.store_link), shadowOf(home).getNextStartedActivity().getDataString());
        home();
        assertNull(shown("Like it!"));
    }

    @Test
    public void shareMenuSendsLinkThroughChooser() {
        TabHomeActivity home = home();
        shadowOf(home).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share link!", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the send intent as EXTRA_INTENT. The subject is trimmed before
        // comparing, so whitespace around the app name is allowed.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(home.getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_SUBJECT).trim());
        // The text is the share message and the link, joined by a single newline.
        assertEquals(home.getString(R.string.app_share_message) + "\n" + home.getString(R.string.app_share_link),
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void infoRateRowStoresRatedAndOpensStoreAndSkipGoesHome() throws Exception {
        InfoActivity info = info();
        ListView rows = info.findViewById(R.id.info_list);
        // Row 1 is the rate row; one click must both store the rated flag in AppPrefs and start
        // this package's store page.
        shadowOf(rows).performItemClick(1);
        assertTrue(new AppPrefs(info).isRated());
        assertEquals("market://details?id=com.renrolor.profilevisitor", shadowOf(info).getNextStartedActivity().getDataString());
        ((android.view.ViewGroup) info.findViewById(R.id.info_skip)).getChildAt(0).performClick();
        // The click goes to the skip layout's first child; Info finishes and starts home again,
        // which follow() asserts.
        assertTrue(info.isFinishing());
        Phone.follow(info, TabHomeActivity.class);
    }

    @Test
    public void infoBuyDialogChoicesReachPurchaseAndCancelToasts() throws Exception {
        InfoActivity info = info();
        ListView rows = info.findViewById(R.id.info_list);
        // Choice i in the Buy App dialog must request skus[i], in this order.
        String[] skus = {"co_who_whatsapp_profile_visited", "co_who_whatsapp_profilevisitor", "co_who_whatsapp_profileadmires"};
        for (int i = 0; i < skus.length; i++) {
            // Row 3 opens the Buy App dialog; it is opened afresh for every choice.
            shadowOf(rows).performItemClick(3);
            ListView choices = shown("Buy App").getListView();
            // ListView.performItemClick takes the row view, its position and its id; position and
            // id are both i here.
            choices.performItemClick(choices.getChildAt(i), i, i);
            Phone.pass(200);
            // lastBuySku holds the sku of the most recent purchase request the billing service
            // received.
            assertEquals(skus[i], InAppBillingStandIn.lastBuySku);
        }
        shadowOf(rows).performItemClick(3);
        // The negative button must cancel and leave exactly this toast text.
        press(shown("Buy App").getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals("You Have Cancel the Dialog box", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backHomeOpensExitWhoseCancelReturnsHome() throws Exception {
        TabHomeActivity home = home();
        // Back on home starts the Exit screen; cancel there finishes Exit, and follow() checks
        // that home is started again.
        home.onBackPressed();
        ExitActivity exit = Phone.follow(home, ExitActivity.class);
        exit.findViewById(R.id.cancel).performClick();
        assertTrue(exit.isFinishing());
        Phone.follow(exit, TabHomeActivity.class);
    }

    @Test
    public void exitBackDialogNoStaysYesCloses() throws Exception {
        // Exit is built on its own, without home, to test its back dialog.
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        exit.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Exit's dialog is the support-library AlertDialog rather than the framework type shown()
        // searches, so it is cast directly from the latest dialog.
        press(((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(dialog.isShowing());
        assertFalse(exit.isFinishing());
        exit.onBackPressed();
        // Yes must finish the activity, where No only closed the dialog.
        press(((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(exit.isFinishing());
    }
}
