package com.renrolor.profilevisitor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashOpensHomeWithThreeTabs() throws Exception {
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
    public void infoMenuItemOpensInfoWithFourRows() throws Exception {
        Phone.contacts("Ann|+100|com.whatsapp|");
        TabHomeActivity home = Phone.launch();
        shadowOf(home).getNextStartedActivity();
        shadowOf(home).clickMenuItem(R.id.info);
        InfoActivity info = Phone.follow(home, InfoActivity.class);
        ListView rows = info.findViewById(R.id.info_list);
        assertEquals(4, rows.getChildCount());
        assertEquals("Remove Advertisements", ((TextView) rows.getChildAt(0).findViewById(R.id.material_tab1_row_txtname)).getText());
    }
}
