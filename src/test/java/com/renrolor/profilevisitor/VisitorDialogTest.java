package com.renrolor.profilevisitor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renrolor.profilevisitor.util.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VisitorDialogTest {
    TabHomeActivity home;

    @Before
    public void start() throws Exception {
        Phone.contacts("Ann|+100 |com.whatsapp|", "Ben|+200|com.whatsapp|", "Cy|+300|com.whatsapp|",
                "Di|+400|com.whatsapp|", "Ed|+500|com.whatsapp|", "Flo|+600|com.whatsapp|");
        home = Phone.launch();
        shadowOf(home).getNextStartedActivity();
    }

    RecyclerView list(int id) {
        RecyclerView list = home.findViewById(id);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list;
    }

    View row(int id, int position) {
        return list(id).findViewHolderForAdapterPosition(position).itemView;
    }

    Dialog open(int id, int position) {
        row(id, position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    String snack() {
        ViewGroup content = home.findViewById(android.R.id.content);
        View bar = content.getChildAt(content.getChildCount() - 1);
        return ((TextView) ((ViewGroup) bar).getChildAt(0)).getText().toString();
    }

    /** Lets pass the 500 ms after a tap at which the adapter starts an activity. */
    Intent later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return shadowOf(home).getNextStartedActivity();
    }

    void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(home.getPackageManager()).installPackage(info);
    }

    @Test
    public void downloadSavesShownPictureAsJpeg() throws Exception {
        Dialog dialog = open(R.id.dummyfrag_scrollableview, 0);
        click(dialog, R.id.material_dialog_btnDownload);
        assertEquals("Image Successfully Downloaded.....", snack());
        File file = new File(Environment.getExternalStorageDirectory(), "Who Visited My Profile/+100.jpg");
        byte[] jpeg = Files.readAllBytes(file.toPath());
        assertEquals(0xFFD8, (jpeg[0] & 0xFF) << 8 | jpeg[1] & 0xFF);
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        Bitmap shown = BitmapFactory.decodeResource(home.getResources(), R.drawable.unknown);
        assertEquals(shown.getWidth() + "x" + shown.getHeight(), saved.getWidth() + "x" + saved.getHeight());
    }

    @Test
    public void chatStartsWhatsAppWhenInstalled() throws Exception {
        install("com.whatsapp");
        home.visitorPurchased = true;
        list(R.id.profilevisitor_list_scrollableview).getAdapter().notifyDataSetChanged();
        Dialog dialog = open(R.id.profilevisitor_list_scrollableview, 0);
        click(dialog, R.id.material_dialog_btnChat);
        assertFalse(dialog.isShowing());
        Intent chat = later().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("smsto:+100 ", chat.getDataString());
        assertEquals("com.whatsapp", chat.getPackage());
    }

    @Test
    public void chatWithoutWhatsAppOpensItsStorePage() throws Exception {
        Dialog dialog = open(R.id.profile_admire_scrollableview, 0);
        click(dialog, R.id.material_dialog_btnChat);
        assertEquals("Please install Whatsapp on your device.", snack());
        assertEquals("market://details?id=com.whatsapp", later().getDataString());
    }

    @Test
    public void downloadThatCannotWriteSaysSo() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Who Visited My Profile");
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile()); // a file where the folder should be
        home.visitorPurchased = true;
        list(R.id.profilevisitor_list_scrollableview).getAdapter().notifyDataSetChanged();
        for (int id : new int[]{R.id.dummyfrag_scrollableview, R.id.profilevisitor_list_scrollableview, R.id.profile_admire_scrollableview}) {
            click(open(id, 0), R.id.material_dialog_btnDownload);
            assertEquals("Image Download Failed.....", snack());
        }
    }

    @Test
    public void chatWithoutWhatsAppOrStoreOpensStoreWebPage() throws Exception {
        String web = "http://play.google.com/store/apps/details?id=com.whatsapp";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Main";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(home.getApplication()).checkActivities(true);
        click(open(R.id.dummyfrag_scrollableview, 0), R.id.material_dialog_btnChat);
        assertEquals(web, shadowOf(home).getNextStartedActivity().getDataString());
        click(open(R.id.profile_admire_scrollableview, 0), R.id.material_dialog_btnChat);
        assertEquals(web, later().getDataString());
    }

    @Test
    public void closeDismissesDialog() throws Exception {
        Dialog dialog = open(R.id.dummyfrag_scrollableview, 1);
        click(dialog, R.id.material_dialog_btnclose);
        assertFalse(dialog.isShowing());
    }

    String name(int position) {
        return ((TextView) row(R.id.profile_admire_scrollableview, position).findViewById(R.id.material_tab2_txtname)).getText().toString();
    }

    /** Taps the Admires tab's share row, then the Info screen's share row; returns what each started. */
    Intent[] shareTwice() throws Exception {
        assertEquals(home.getString(R.string.share_on_fb), name(1));
        ShadowToast.reset();
        row(R.id.profile_admire_scrollableview, 1).performClick();
        Intent fromTab = shadowOf(home).getNextStartedActivity();
        shadowOf(home).clickMenuItem(R.id.info);
        InfoActivity info = Phone.follow(home, InfoActivity.class);
        ListView rows = info.findViewById(R.id.info_list);
        rows.performItemClick(rows.getChildAt(2), 2, 0);
        return new Intent[]{fromTab, shadowOf(info).getNextStartedActivity()};
    }

    @Test
    public void facebookShareWithoutFacebookAppStoresNothing() throws Exception {
        Intent[] started = shareTwice();
        assertNull(started[0]);
        assertNull(started[1]);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Facebook app isn't found", ShadowToast.getTextOfLatestToast());
        assertFalse(new AppPrefs(home).isFbShared());
    }

    @Test
    public void facebookShareGoesToFacebookAndUnlocksRow() throws Exception {
        ResolveInfo facebook = new ResolveInfo();
        facebook.activityInfo = new ActivityInfo();
        facebook.activityInfo.packageName = "com.facebook.katana";
        facebook.activityInfo.name = "com.facebook.katana.Share";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), facebook);
        Intent[] started = shareTwice();
        for (Intent share : started) {
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals("com.facebook.katana.Share", share.getComponent().getClassName());
            assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.renrolor.profilevisitor"));
        }
        assertTrue(new AppPrefs(home).isFbShared());
        assertEquals("Flo", name(1));
    }
}
