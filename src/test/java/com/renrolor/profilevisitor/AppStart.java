package com.renrolor.profilevisitor;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.example.webstandin.WebServerStandIn;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start: run by README's start command, not by the default test run. It fills the contacts
 * stand-in from the file named by -Dcontacts, serves the folder named by -Dweb as the app's web
 * servers, launches the app as the launcher does, lets its timers run and prints what the screen
 * shows, then goes back to the Exit screen and prints its apps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Each line of the file becomes one contact entry, passed in file order; without
        // -Dcontacts the file stubs/contacts.txt is read.
        Phone.contacts(Files.readAllLines(Paths.get(System.getProperty("contacts", "stubs/contacts.txt"))).toArray(new String[0]));
        WebServerStandIn web = new WebServerStandIn(Paths.get(System.getProperty("web", "stubs/web")));
        try {
            TabHomeActivity home = Phone.launch();
            System.out.println("== Screen: " + home.getClass().getSimpleName());
            print(home);
            home.onBackPressed();
            ExitActivity exit = Phone.follow(home, ExitActivity.class);
            // Waits in up to 100 short passes for the Exit screen to set its adapter, leaving
            // early once it does.
            for (int i = 0; i < 100 && exit.adapter == null; i++) {
                Phone.pass(100);
            }
            // One longer pass after the adapter appears, so images can finish loading before they
            // are printed.
            Phone.pass(1000);
            System.out.println("== Screen: " + exit.getClass().getSimpleName());
            for (int i = 0; i < exit.adapter.getCount(); i++) {
                AppItem app = exit.adapter.getItem(i);
                // Assumes grid child i shows adapter item i, which holds only while every item has
                // a child on screen.
                System.out.println("  " + app.getTitle() + " | " + app.getSubtitle() + " | " + image(exit.gridView.getChildAt(i).findViewById(R.id.applogo)));
            }
        } finally {
            web.stop();
        }
    }

    /** The size of the image an ImageView shows (the stand-in's placeholders differ in size from the app's own). */
    static String image(ImageView view) {
        Drawable image = view.getDrawable();
        // A drawable without an intrinsic size reports -1, printing for example "image -1x-1".
        return image == null ? "no image" : "image " + image.getIntrinsicWidth() + "x" + image.getIntrinsicHeight();
    }

    /**
     * Only works for TabHomeActivity, since each page comes from its pagerAdapter; it leaves tab 0
     * selected.
     */
    static void print(Activity activity) throws InterruptedException {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        System.out.println("Toolbar: " + toolbar.getTitle());
        TabLayout tabs = activity.findViewById(R.id.tabanim_tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TabLayout.Tab tab = tabs.getTabAt(i);
            System.out.println("Tab " + i + ": " + tab.getText() + (tab.isSelected() ? "  [selected]" : ""));
        }
        // The number of load-more taps per tab comes from -Dloadmore and defaults to 0, so no taps
        // happen unless it is set.
        int taps = Integer.getInteger("loadmore", 0);
        for (int t = 0; t < tabs.getTabCount(); t++) {
            tabs.getTabAt(t).select();
            Phone.pass(500);
            // The button is looked up again before each tap and tapping stops once no load-more
            // button is visible, even if taps remain.
            for (int tap = 0; tap < taps && button(activity) != null; tap++) {
                button(activity).performClick();
                Phone.pass(1000);
            }
            // The page is the fragment's view for tab t, not whatever the pager currently shows.
            View page = ((TabHomeActivity) activity).pagerAdapter.getItem(t).getView();
            RecyclerView list = findList(page);
            // With no shown list, the page's visible texts are printed after "(empty)" instead of
            // rows.
            System.out.println("Rows of " + tabs.getTabAt(t).getText() + (list == null ? ": (empty) " + texts(page) : ":"));
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                System.out.println("  " + texts(list.getChildAt(i)));
            }
            if (button(activity) != null) {
                System.out.println("Button: " + button(activity).getText());
            }
        }
        tabs.getTabAt(0).select();
        Phone.pass(500);
        // Visits every dialog shown since the run started but prints only those still showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("Dialog: " + texts(dialog.getWindow().getDecorView()));
                ViewPager slides = dialog.findViewById(R.id.pager);
                if (slides != null) {
                    // The pager index is zero-based, so item 0 of an adapter with 5 images prints
                    // "image 1 of 5".
                    System.out.println("Slideshow: image " + (slides.getCurrentItem() + 1) + " of " + slides.getAdapter().getCount());
                }
                // Prints only the pages the pager currently holds as child views, which can be
                // fewer than the adapter's count.
                for (int i = 0; slides != null && i < slides.getChildCount(); i++) {
                    System.out.println("  page: " + image(slides.getChildAt(i).findViewById(R.id.image)));
                }
            }
        }
    }

    /** The load-more button on screen, if any. */
    static TextView button(Activity activity) {
        // Checks the three buttons in this order and returns the first visible one; each id must
        // exist in the layout, or findViewById returns null and the visibility check throws.
        for (int id : new int[]{R.id.tabhome_fab_loadmore_visited, R.id.tabhome_fab_loadmore_visitor, R.id.tabhome_fab_loadmore_admire}) {
            if (activity.findViewById(id).getVisibility() == View.VISIBLE) {
                return activity.findViewById(id);
            }
        }
        return null;
    }

    static RecyclerView findList(View view) {
        // Searches depth first and returns the first RecyclerView that is shown; a hidden one is
        // skipped along with nothing below it, since a RecyclerView is itself checked before its
        // children.
        if (view instanceof RecyclerView && view.isShown()) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts a view shows, joined with " | ". */
    static String texts(View view) {
        if (view instanceof TextView) {
            // Hidden text views give "" and are skipped by the caller, so no empty slots appear;
            // for example children "A", a hidden "B" and "C" give "A | C".
            return view.isShown() ? ((TextView) view).getText().toString() : "";
        }
        StringBuilder out = new StringBuilder();
        // Views that are neither a TextView nor a ViewGroup, such as images, add nothing.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = texts(((ViewGroup) view).getChildAt(i));
            if (!text.isEmpty()) {
                out.append(out.length() > 0 ? " | " : "").append(text);
            }
        }
        return out.toString();
    }
}
