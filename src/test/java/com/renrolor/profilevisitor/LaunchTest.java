/*
 * Checks start-up: the splash screen leading to a home screen with three named tabs, and contacts
 * filtered to the WhatsApp account. It also checks that the visitors list fills in when contacts
 * load after home opens or after home is recreated, and that the Info screen has four rows.
 * Phone.contacts fills the contacts provider. Phone.launch registers billing, runs the splash,
 * follows the activity it starts, and lets 2.5 s pass.
 */
package com.renrolor.profilevisitor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashOpensHomeWithThreeTabs() throws Exception {
        // Two of the three rows use the com.whatsapp account, so ContactStore ends with 2 entries.
        Phone.contacts("Ann|+100|com.whatsapp|", "Ben|+200|com.whatsapp|", "Desk|+300|com.google|");
        TabHomeActivity home = Phone.launch();
        TabLayout tabs = home.findViewById(R.id.tabanim_tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Profile Visited", tabs.getTabAt(0).getText());
        assertEquals("Profile Visitors", tabs.getTabAt(1).getText());
        assertEquals("Profile Admires", tabs.getTabAt(2).getText());
        assertEquals(2, com.renrolor.profilevisitor.util.ContactStore.whatsAppContacts.size());
    }

    @Test
    public void homeOpenedBeforeContactsAreLoadedShowsThemOnceLoaded() throws Exception {
        Phone.contacts("Ann|+100|com.whatsapp|");
        Phone.billing();
        // The splash is skipped, so home opens with no contacts loaded beforehand;
        // Phone.pass(2500) gives the loading time before the count is read.
        TabHomeActivity home = Robolectric.buildActivity(TabHomeActivity.class).setup().get();
        Phone.pass(2500);
        RecyclerView visitors = home.findViewById(R.id.profilevisitor_list_scrollableview);
        assertEquals(1, visitors.getAdapter().getItemCount());
    }

    @Test
    public void recreatedHomeShowsItsTabs() throws Exception {
        Phone.contacts("Ann|+100|com.whatsapp|");
        Phone.launch();
        // A second home is built after launch and then recreated; the new instance must still show
        // the one contact.
        ActivityController<TabHomeActivity> home = Robolectric.buildActivity(TabHomeActivity.class).setup();
        home.recreate();
        Phone.pass(2500);
        RecyclerView visitors = home.get().findViewById(R.id.profilevisitor_list_scrollableview);
        assertEquals(1, visitors.getAdapter().getItemCount());
    }

    @Test
    public void infoMenuItemOpensInfoWithFourRows() throws Exception {
        Phone.contacts("Ann|+100|com.whatsapp|");
        TabHomeActivity home = Phone.launch();
        // Drains any intent left pending, so follow() picks up the one started by the menu click.
        shadowOf(home).getNextStartedActivity();
        shadowOf(home).clickMenuItem(R.id.info);
        InfoActivity info = Phone.follow(home, InfoActivity.class);
        ListView rows = info.findViewById(R.id.info_list);
        // getChildCount counts the row views laid out, four here.
        assertEquals(4, rows.getChildCount());
        assertEquals("Remove Advertisements", ((TextView) rows.getChildAt(0).findViewById(R.id.material_tab1_row_txtname)).getText());
    }
}
