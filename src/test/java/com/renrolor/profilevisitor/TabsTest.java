/*
 * Builds home screens from generated contacts on a tall screen and compares each tab's rows as
 * text. launch(n) adds two non-WhatsApp contacts and n WhatsApp ones, and tab(i) selects a tab and
 * lets time pass. rows() flattens a list's laid-out rows into comma-separated texts, with times
 * turned into T. buttons() names the visible load-more buttons. The last test also calls
 * ContactUtils directly for paging and time strings.
 */
package com.renrolor.profilevisitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrolor.profilevisitor.util.ContactInfo;
import com.renrolor.profilevisitor.util.ContactUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;

/** The three tabs built from WhatsApp contacts, on a screen tall enough to show every loaded row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class TabsTest {

    /**
     * Texts of the rate, locked and Facebook-share rows as rows() reports them.
     */
    static final String RATE = "Rate us to unlock", LOCK = "Buy to watch", FB = "Share on Facebook to unlock";
    /**
     * Set by launch() and read by every other helper.
     */
    TabHomeActivity home;

    /** Two contacts of another account, then WhatsApp contacts C0..C(n-1) with numbers +10.., C2 without a name. */
    void launch(int whatsApp) throws Exception {
        // Two extra slots hold the non-WhatsApp rows, so index i+2 holds contact Ci.
        String[] rows = new String[whatsApp + 2];
        rows[0] = "Desk|+900|com.google|";
        rows[1] = "Gym|+901|com.google|";
        for (int i = 0; i < whatsApp; i++) {
            // C2's name is blank, so it is stored as null and its row shows the number. Numbers
            // are "+1" followed by i, so C12 gets +112.
            rows[i + 2] = (i == 2 ? "" : "C" + i) + "|+1" + i + "|com.whatsapp|";
        }
        Phone.contacts(rows);
        home = Phone.launch();
    }

    /** Selects tab i as a tap on it does. */
    void tab(int i) throws Exception {
        ((TabLayout) home.findViewById(R.id.tabanim_tabs)).getTabAt(i).select();
        // Lets 500 ms pass, so the newly selected tab's list is laid out.
        Phone.pass(500);
    }

    /** The rows the list shows, each as its texts joined with " ", a time shown as T. */
    String rows(int listId) {
        RecyclerView list = home.findViewById(listId);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            StringBuilder texts = new StringBuilder();
            // The first child of each row is skipped; every later child must be a TextView.
            for (int j = 1; j < row.getChildCount(); j++) {
                texts.append(" ").append(((TextView) row.getChildAt(j)).getText());
            }
            // Runs of whitespace collapse to one space, so empty texts leave no gaps.
            out.append(i > 0 ? ", " : "").append(texts.toString().trim().replaceAll("\\s+", " "));
        }
        // Texts such as "5 Minutes ago", "19 days ago" or "more than a month" become T, so
        // randomly chosen times still compare equal.
        return out.toString().replaceAll("\\d+ \\w+ ago|more than a month", "T");
    }

    /** The load-more buttons shown: v(isited), s (visitors), a(dmires). */
    String buttons() {
        return (home.visitedButton.getVisibility() == View.VISIBLE ? "v" : "")
                + (home.visitorsButton.getVisibility() == View.VISIBLE ? "s" : "")
                + (home.admiresButton.getVisibility() == View.VISIBLE ? "a" : "");
    }

    @Test
    public void visitedShowsEverySecondOfFirstHalfWithRateAndLockedRows() throws Exception {
        // With 28 WhatsApp contacts, visited shows C0 and nameless C2 by its number, then a rate
        // row and two locked rows.
        launch(28);
        assertEquals("C0 T, +12 T, " + RATE + ", " + LOCK + ", " + LOCK, rows(R.id.dummyfrag_scrollableview));
    }

    @Test
    public void visitorsShowsEveryThirdAllLockedUntilBought() throws Exception {
        launch(28);
        tab(1);
        assertEquals(LOCK + ", " + LOCK + ", " + LOCK + ", " + LOCK + ", " + LOCK, rows(R.id.profilevisitor_list_scrollableview));
        // Setting visitorPurchased and refreshing the adapter unlocks every third contact, C0
        // through C12, with their numbers.
        home.visitorPurchased = true;
        ((RecyclerView) home.findViewById(R.id.profilevisitor_list_scrollableview)).getAdapter().notifyDataSetChanged();
        Phone.pass(200);
        assertEquals("C0 +10 T, C3 +13 T, C6 +16 T, C9 +19 T, C12 +112 T", rows(R.id.profilevisitor_list_scrollableview));
    }

    @Test
    public void admiresShowsEveryFifthWithShareAndLockedRows() throws Exception {
        launch(28);
        tab(2);
        // Admires shows C0, then the Facebook-share row and three locked rows.
        assertEquals("C0 T, " + FB + ", " + LOCK + ", " + LOCK + ", " + LOCK, rows(R.id.profile_admire_scrollableview));
    }

    @Test
    public void loadMoreGrowsByFiveAndButtonFollowsTab() throws Exception {
        launch(28);
        assertEquals("v", buttons());
        tab(1);
        assertEquals("s", buttons());
        // The paused executor holds AsyncTask background work until runAll, so the count can be
        // read before the result is posted to the UI thread.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        home.visitorsButton.performClick();
        background.runAll();
        RecyclerView visitors = home.findViewById(R.id.profilevisitor_list_scrollableview);
        assertEquals(5, visitors.getAdapter().getItemCount()); // the shown list changes only on the UI thread
        Phone.pass(1000);
        // Once the posted result runs, 10 rows show and the visitors button hides; the other tabs
        // keep their own buttons.
        assertEquals(10, visitors.getChildCount());
        assertEquals("", buttons());
        tab(2);
        assertEquals("a", buttons());
        tab(0);
        assertEquals("v", buttons());
    }

    @Test
    public void tabWithNothingToShowShowsItsEmptyLayout() throws Exception {
        // With one WhatsApp contact, visited shows its empty layout, visitors shows one locked
        // row, and no load-more button shows.
        launch(1);
        assertEquals(View.VISIBLE, home.findViewById(R.id.profile_picture_hidelayout).getVisibility());
        tab(1);
        assertEquals(LOCK, rows(R.id.profilevisitor_list_scrollableview));
        tab(0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.profile_picture_hidelayout).getVisibility());
        assertEquals("", buttons());
    }

    @Test
    public void pagingTimesAndRateRow() throws Exception {
        ArrayList<ContactInfo> all = new ArrayList<>(), page = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            all.add(new ContactInfo());
        }
        // getFixedRecords appends to page. From 12 records, a call with 5 gives 5, then two calls
        // with 0 give 10 and 12, so the last call adds only the 2 left.
        ContactUtils.getFixedRecords(all, page, "test", 5);
        assertEquals(5, page.size());
        ContactUtils.getFixedRecords(all, page, "test", 0);
        assertEquals(10, page.size());
        ContactUtils.getFixedRecords(all, page, "test", 0);
        assertEquals(12, page.size());
        // Index 0 gives a random 2 to 60 minutes, 1 gives one hour, and 9 gives 22 to 24 hours.
        // daysAgo of 10 is 1 day, 199 is 19 days, and 200 is more than a month.
        assertTrue(ContactUtils.hoursAgo(null, 0).matches("([2-9]|[1-5]\\d|60) Minutes ago"));
        assertEquals("1 Hour ago", ContactUtils.hoursAgo(null, 1));
        assertTrue(ContactUtils.hoursAgo(null, 9).matches("2[234] Hours ago"));
        assertEquals("1 day ago", ContactUtils.daysAgo(null, 10));
        assertEquals("19 days ago", ContactUtils.daysAgo(null, 199));
        assertEquals("more than a month", ContactUtils.daysAgo(null, 200));

        launch(28);
        RecyclerView list = home.findViewById(R.id.dummyfrag_scrollableview);
        // Child 2 is the rate row; clicking it opens the store, and after 200 ms C4 has taken its
        // place.
        list.getChildAt(2).performClick();
        assertEquals("market://details?id=com.renrolor.profilevisitor",
                shadowOf(home).getNextStartedActivity().getDataString());
        Phone.pass(200);
        assertEquals("C0 T, +12 T, C4 T, " + LOCK + ", " + LOCK, rows(R.id.dummyfrag_scrollableview));
    }
}
