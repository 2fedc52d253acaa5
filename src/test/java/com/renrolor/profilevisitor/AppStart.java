package com.renrolor.profilevisitor;

import android.app.Activity;
import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start: run by README's start command, not by the default test run. It fills the contacts
 * stand-in from the file named by -Dcontacts, launches the app as the launcher does, lets its
 * timers run and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Phone.contacts(Files.readAllLines(Paths.get(System.getProperty("contacts", "stubs/contacts.txt"))).toArray(new String[0]));
        TabHomeActivity home = Phone.launch();
        System.out.println("== Screen: " + home.getClass().getSimpleName());
        print(home);
    }

    static void print(Activity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        System.out.println("Toolbar: " + toolbar.getTitle());
        TabLayout tabs = activity.findViewById(R.id.tabanim_tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TabLayout.Tab tab = tabs.getTabAt(i);
            System.out.println("Tab " + i + ": " + tab.getText() + (tab.isSelected() ? "  [selected]" : ""));
        }
        ViewPager pager = activity.findViewById(R.id.tabanim_viewpager);
        View page = ((TabHomeActivity) activity).pagerAdapter.getItem(pager.getCurrentItem()).getView();
        RecyclerView list = findList(page);
        System.out.println("Rows:");
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            System.out.println("  " + texts(list.getChildAt(i)));
        }
        for (int id : new int[]{R.id.tabhome_fab_loadmore_visited, R.id.tabhome_fab_loadmore_visitor, R.id.tabhome_fab_loadmore_admire}) {
            if (activity.findViewById(id).getVisibility() == View.VISIBLE) {
                System.out.println("Button: " + ((TextView) activity.findViewById(id)).getText());
            }
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("Dialog: " + texts(dialog.getWindow().getDecorView()));
            }
        }
    }

    static RecyclerView findList(View view) {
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
            return view.isShown() ? ((TextView) view).getText().toString() : "";
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = texts(((ViewGroup) view).getChildAt(i));
            if (!text.isEmpty()) {
                out.append(out.length() > 0 ? " | " : "").append(text);
            }
        }
        return out.toString();
    }
}
