/*
 * Shows an info screen whose list rows start a subscription purchase, open the store page for
 * rating, share the app through a matching share target, or open a dialog of three further
 * subscriptions. It builds on SubscriptionActivity and uses its inherited prefs, iabHelper and
 * purchaseListener, so prefs must be set by the time super.onCreate returns. The ad banner is
 * loaded and given wrap-content height only when prefs.isAdsEnabled() is false; when it is true,
 * the banner is destroyed and collapsed to zero height. The skip button replaces this screen with
 * the home tab activity.
 */
package com.renrolor.profilevisitor;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.balysv.materialripple.MaterialRippleLayout;
import com.google.android.gms.ads.AdView;

import com.renrolor.profilevisitor.adapter.InfoListAdapter;

import java.util.List;

public class InfoActivity extends SubscriptionActivity {

    com.google.android.gms.ads.AdRequest adRequest;
    ListView infoList;
    AdView adView;
    MaterialRippleLayout skipButton;
    AlertDialog.Builder dialogBuilder;


    private void showBuyDialog() {
        // Item positions map to SKUs in BuyChoiceListener, so this order must match its index
        // checks 0 to 2.
        final CharSequence[] items = {"Profile Visited", "Profile Visitor", "Profile Admire"};
        dialogBuilder = new AlertDialog.Builder(InfoActivity.this);
        dialogBuilder.setTitle("Buy App");
        // Passing -1 selects no item at first, so the listener fires only when the user actually
        // picks one.
        dialogBuilder.setSingleChoiceItems(items, -1, new BuyChoiceListener(items));
        dialogBuilder.setNegativeButton("Cancel", new CancelDialogListener());
        dialogBuilder.show();
    }

    public void shareWithFacebook() {
        final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, "Omg... Now, I can seen who is visiting my whatsapp profile by this android app\n\n https://play.google.com/store/apps/details?id=" + getPackageName());
        intent.setType("text/plain");

        final PackageManager packageManager = getPackageManager();
        // Lists every activity that can receive a plain-text send; only the first one whose
        // package starts with the checked prefix is targeted.
        final List<ResolveInfo> matches = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        boolean check = false;
        for (final ResolveInfo info : matches)
            if (info.activityInfo.packageName.startsWith("com.facebook.katana")) {
                // Setting the class name makes the intent explicit, so no chooser is shown.
                intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                check = true;
                break;
            }

        if (check) {
            // The shared flag is set before startActivity, so it is recorded even if the user
            // backs out of the share.
            prefs.setFbShared(true);
            startActivity(intent);
        } else {
            Toast.makeText(this, "Facebook app isn't found", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!prefs.isAdsEnabled()) {
        }

        // requestFeature must be called before setContentView, or the platform throws.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_info);
        this.skipButton = (MaterialRippleLayout) this.findViewById(R.id.info_skip);
        this.infoList = (ListView) this.findViewById(R.id.info_list);
        this.adView = (AdView) this.findViewById(R.id.info_adView);
        if (!prefs.isAdsEnabled()) {
            this.adRequest = (new com.google.android.gms.ads.AdRequest.Builder()).build();
            this.adView.loadAd(this.adRequest);
        }

        this.skipButton.setOnClickListener(new SkipClickListener());
        this.infoList.setAdapter(new InfoListAdapter(this.getApplicationContext()));
        this.infoList.setOnItemClickListener(new InfoItemClickListener());
        // Visibility is VISIBLE in both branches; only the height decides whether the banner takes
        // up space.
        if (prefs.isAdsEnabled()) {
            this.adView.setVisibility(View.VISIBLE);
            this.adView.destroy();
            ViewGroup.LayoutParams layoutParams = this.adView.getLayoutParams();
            layoutParams.height = 0;
            this.adView.setLayoutParams(layoutParams);
        } else {
            this.adView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = this.adView.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            this.adView.setLayoutParams(layoutParams);
        }

    }

    class CancelDialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int id) {
            Toast.makeText(InfoActivity.this.getApplicationContext(), "You Have Cancel the Dialog box", Toast.LENGTH_LONG).show();
        }
    }

    class BuyChoiceListener implements DialogInterface.OnClickListener {

        final CharSequence[] choices;

        BuyChoiceListener(CharSequence[] items) {
            choices = items;
        }

        @Override
        public void onClick(DialogInterface dialog, int item) {
            dialog.dismiss();
            // item is the tapped row index, so choices[item] is that row's label.
            Toast.makeText(InfoActivity.this.getApplicationContext(), "You Choose : " + choices[item], Toast.LENGTH_LONG).show();
            if (item == 0) {
                // Rows 0 to 2 differ only in SKU; all of them use request code 10001 and the
                // inherited purchaseListener.
                iabHelper.launchPurchaseFlow(InfoActivity.this, "co_who_whatsapp_profile_visited", "subs", 10001, purchaseListener, "");
            } else if (item == 1) {
                iabHelper.launchPurchaseFlow(InfoActivity.this, "co_who_whatsapp_profilevisitor", "subs", 10001, purchaseListener, "");
            } else if (item == 2) {
                iabHelper.launchPurchaseFlow(InfoActivity.this, "co_who_whatsapp_profileadmires", "subs", 10001, purchaseListener, "");
            }

        }
    }

    class InfoItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Row index i follows the order of InfoListAdapter's rows; rows beyond 3 do nothing.
            if (i == 0) {
                iabHelper.launchPurchaseFlow(InfoActivity.this, "co_who_whatsapp_profile_ads", "subs", 10001, purchaseListener, "");
            } else if (i == 1) {
                // The rated flag is set before launching, so it stays set even if no store page
                // opens.
                prefs.setRated(true);
                try {
                    InfoActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + InfoActivity.this.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    // Falls back to the web store page when no app handles the market scheme; a
                    // failure at this point is not caught.
                    InfoActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + InfoActivity.this.getPackageName())));
                }
            } else if (i == 2) {
                shareWithFacebook();
            } else if (i == 3) {
                showBuyDialog();
            }
        }
    }

    class SkipClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // This activity finishes before the home tab starts, so Back from there does not
            // return here.
            InfoActivity.this.finish();
            Intent intent = new Intent();
            intent.setClass(InfoActivity.this, TabHomeActivity.class);
            InfoActivity.this.startActivity(intent);
        }
    }
}
