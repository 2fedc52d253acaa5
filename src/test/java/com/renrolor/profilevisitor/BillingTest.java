/*
 * Exercises billing through the app's screens against InAppBillingStandIn, with 14 generated
 * contacts for every test. Locked rows and purchase menu entries must reach the service's buy
 * call, end in an error alert, leave no purchase pending and leave nothing recorded as paid.
 * Purchases signed with a foreign key must all fail verification, and the billing connection must
 * be unbound when the activity is destroyed. A device without billing must show the setup error
 * and refuse purchases before any buy call; result and purchase parsing are checked directly.
 */
package com.renrolor.profilevisitor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingStandIn;
import com.renrolor.profilevisitor.billing.BillingHelper;
import com.renrolor.profilevisitor.billing.IabResult;
import com.renrolor.profilevisitor.billing.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    // The three tabs' (and the Buy dialog's) products in order, then remove ads
    static final String[] SKUS = {"co_who_whatsapp_profile_visited", "co_who_whatsapp_profilevisitor",
            "co_who_whatsapp_profileadmires", "co_who_whatsapp_profile_ads"};

    @Before
    public void setUp() {
        InAppBillingStandIn.reset();
        String[] rows = new String[14];
        for (int i = 0; i < rows.length; i++) {
            // Builds rows like "P3|+3|com.whatsapp|", 14 in all.
            rows[i] = "P" + i + "|+" + i + "|com.whatsapp|";
        }
        Phone.contacts(rows);
    }

    /** Dismisses the showing "Error: " alert and gives its text; null if none. */
    static String error() {
        // Scans every dialog shown so far; dismissing the match means a second call will not
        // return the same alert again.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Non-alert dialogs yield "" and never match.
            String m = d instanceof AlertDialog ? "" + shadowOf((AlertDialog) d).getMessage() : "";
            if (d.isShowing() && m.startsWith("Error: ")) {
                d.dismiss();
                return m;
            }
        }
        return null;
    }

    static void refused(SubscriptionActivity activity, String sku) {
        // The buy attempt reached the service's buy call with this sku as a subscription.
        assertEquals(sku, InAppBillingStandIn.lastBuySku);
        assertEquals("subs", InAppBillingStandIn.lastBuyType);
        assertTrue(error().startsWith("Error: Error purchasing: "));
        // False proves no purchase is pending: the refusal came back from the buy call, so
        // launchPurchaseFlow never recorded a listener for request code 10001.
        assertFalse(activity.iabHelper.handleActivityResult(10001, Activity.RESULT_OK, new Intent()));
    }

    static boolean unpaid(SubscriptionActivity a) {
        // Paid state must show neither in the four flags nor as any saved entry in the preferences
        // file.
        return !a.removeAdsPurchased && !a.visitedPurchased && !a.visitorPurchased && !a.admirePurchased
                && a.getSharedPreferences("Live_Streming_App_pref", 0).getAll().isEmpty();
    }

    @Test
    public void homeStartsUnpaidAndLockedRowsEndInRefusal() throws Exception {
        TabHomeActivity home = Phone.launch();
        assertNull(error());
        assertTrue(ShadowLog.getLogsForTag("Watsap_profile_views").stream()
                .anyMatch(l -> l.msg.startsWith("Initial inventory query finished")));
        int[] lists = {R.id.dummyfrag_scrollableview, R.id.profilevisitor_list_scrollableview, R.id.profile_admire_scrollableview};
        // The locked row position in each tab: row 3 in tab 0, row 0 in tab 1, row 2 in tab 2.
        int[] locked = {3, 0, 2};
        for (int t = 0; t < 3; t++) {
            home.tabLayout.getTabAt(t).select();
            Phone.pass(1500);
            RecyclerView list = home.findViewById(lists[t]);
            View row = list.findViewHolderForAdapterPosition(locked[t]).itemView;
            // Tab 0's rows use a different layout id for the name than the other two tabs.
            assertEquals("Buy to watch", ((TextView) row.findViewById(t == 0 ? R.id.material_tab1_row_txtname : R.id.material_tab2_txtname)).getText().toString());
            row.performClick();
            refused(home, SKUS[t]);
        }
        assertTrue(unpaid(home));
    }

    @Test
    public void infoPurchaseEntriesEndInRefusal() throws Exception {
        Phone.billing();
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        Phone.pass(500);
        ListView rows = info.findViewById(R.id.info_list);
        // The first row leads to the remove-ads product, SKUS[3].
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        refused(info, SKUS[3]);
        for (int i = 0; i < 3; i++) {
            // Row 3 opens a choice dialog each time, and choice i leads to the product of tab i.
            rows.performItemClick(rows.getChildAt(3), 3, 3);
            ListView choices = ShadowAlertDialog.getLatestAlertDialog().getListView();
            choices.performItemClick(choices.getChildAt(i), i, i);
            refused(info, SKUS[i]);
        }
        assertTrue(unpaid(info));
    }

    @Test
    public void purchaseSignedWithAForeignKeyIsNotAccepted() throws Exception {
        // A fresh key pair unrelated to the app's billing key, so every signature made with it
        // must fail verification.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(generator.generateKeyPair().getPrivate());
        Phone.billing();
        for (String sku : SKUS) {
            String json = "{\"productId\":\"" + sku + "\"}";
            // Signature resets after each sign(), so the same signer produces an independent
            // signature for each product.
            signer.update(json.getBytes("UTF-8"));
            InAppBillingStandIn.addPurchase("subs", json, Base64.getEncoder().encodeToString(signer.sign()));
        }
        ActivityController<TabHomeActivity> c = Robolectric.buildActivity(TabHomeActivity.class).setup();
        Phone.pass(2500);
        assertTrue(ShadowLog.getLogsForTag("BillingHelper").stream()
                .filter(l -> l.msg.startsWith("Purchase signature verification FAILED")).count() == 4);
        assertTrue(unpaid(c.get()));
        c.destroy();
        // The connection is an anonymous class inside BillingHelper, so its name starts with
        // BillingHelper's; finding it unbound shows dispose ran on destroy.
        assertTrue(shadowOf(c.get().getApplication()).getUnboundServiceConnections().stream()
                .anyMatch(sc -> sc.getClass().getName().startsWith(BillingHelper.class.getName())));
    }

    @Test
    public void withoutBillingServiceSetupFailsAndTheAppGoesOn() throws Exception {
        // No Phone.billing() precedes this launch; the test expects setup to fail and the error
        // alert to appear.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TabHomeActivity home = Phone.follow(splash, TabHomeActivity.class);
        assertTrue(error().startsWith("Error: Problem setting up in-app billing: "));
        Phone.pass(2500);
        RecyclerView list = home.findViewById(R.id.dummyfrag_scrollableview);
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertTrue(error().startsWith("Error: Error purchasing: "));
        // Still null after the reset, proving the purchase failed before any buy call, at the
        // setup check in launchPurchaseFlow.
        assertNull(InAppBillingStandIn.lastBuySku);
    }

    @Test
    public void resultAndPurchaseRules() throws Exception {
        // Code 3 falls in the service range, so its label is Billing Unavailable.
        IabResult ok = new IabResult(0, "ok"), refused = new IabResult(3, "Unable to buy item");
        assertTrue(ok.isSuccess() && !ok.isFailure());
        assertTrue(refused.isFailure() && !refused.isSuccess());
        assertEquals("IabResult: Unable to buy item (response: 3:Billing Unavailable)", refused.toString());
        Purchase p = new Purchase("subs", "{\"productId\":\"" + SKUS[3] + "\",\"developerPayload\":\"pay\"}");
        assertEquals(SKUS[3], p.getSku());
        assertEquals("pay", p.getDeveloperPayload());
        // A missing developerPayload key gives an empty string rather than null.
        assertEquals("", new Purchase("subs", "{}").getDeveloperPayload());
    }
}
