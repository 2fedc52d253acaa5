/*
 * Hosts three tabbed profile lists in a ViewPager and runs the app's ads, prompts and menu around
 * them. onCreate builds the ad objects only when prefs.isAdsEnabled() returns false. It wires the
 * three buttons to loadMore on the matching fragment. Then, using a launch counter and the static
 * config left by SplashActivity, it may show a rate prompt, an update prompt and a new-app dialog
 * with an auto-advancing image slideshow. AdRefreshTimer periodically reloads and shows the exit
 * interstitial; onPause cancels it and onResume restarts it.
 */
package com.renrolor.profilevisitor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.renrolor.profilevisitor.adapter.TabPagerAdapter;
import com.renrolor.profilevisitor.fragments.ProfileAdmiresFragment;
import com.renrolor.profilevisitor.fragments.ProfilePicturesFragment;
import com.renrolor.profilevisitor.fragments.ProfileVisitorFragment;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class TabHomeActivity extends SubscriptionActivity implements InterstitialAdListener {

    TabPagerAdapter pagerAdapter;
    AdRequest adRequest;
    private InterstitialAd exitInterstitialAd,launchInterstitialAd;
    private com.facebook.ads.InterstitialAd facebookInterstitialAd;
    private AdView adView;
    private com.facebook.ads.AdView facebookBannerAd;
    private NetworkChecker networkChecker;
    private String versionName;
    /**
     * Static, so the slideshow position carries over between instances of this activity; it is
     * read and written by the timer's runnable and the page listener, both on the UI thread.
     */
    private static int currentAdPage = 0;
    private ViewPager adPager;
    /**
     * Set to the number of slide URLs; currentAdPage wraps to 0 when it reaches this value.
     */
    private static int adPageCount = 0;
    /**
     * Filled from the five SplashActivity image URLs, any of which may be null when no config was
     * fetched.
     */
    private ArrayList<String> adImageUrls = new ArrayList<>();
    /**
     * Holds the new-app dialog so the install button can cancel it; it is assigned before the
     * dialog is shown.
     */
    AlertDialog dialog = null;
    AdRefreshTimer refreshTimer;
    Timer slideTimer;
    Handler loadHandler = new Handler();
    public Button visitedButton, visitorsButton, admiresButton;
    public ProfilePicturesFragment visitedFragment;
    public ProfileVisitorFragment visitorsFragment;
    public ProfileAdmiresFragment admiresFragment;

    ViewPager viewPager;
    public TabLayout tabLayout;
    CirclePageIndicator pageIndicator;
    android.support.v7.app.AlertDialog newAppDialog;

    /**
     * Builds fresh fragments and registers them in order, so tab positions 0, 1 and 2 map to
     * visited, visitors and admires, then links the TabLayout to the pager. It reassigns the three
     * fragment fields, so they reference the instances the pager actually shows.
     */
    private void setupTabs(ViewPager pager){

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        visitedFragment = new ProfilePicturesFragment();
        visitorsFragment = new ProfileVisitorFragment();
        admiresFragment = new ProfileAdmiresFragment();

        pagerAdapter.addFragment(visitedFragment, "Profile Visited");
        pagerAdapter.addFragment(visitorsFragment, "Profile Visitors");
        pagerAdapter.addFragment(admiresFragment, "Profile Admires");

        pager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(pager);
        // With the limit equal to the page count, 3 here, every page is kept alive while swiping,
        // so the fragment fields stay attached to live views.
        pager.setOffscreenPageLimit(pagerAdapter.getCount());
        pager.setCurrentItem(0);
    }

    private void loadFacebookInterstitial() {
        String placementId = "YOUR_INTERSTITIAL_PLACEMENT_ID";

        facebookInterstitialAd = new com.facebook.ads.InterstitialAd(this, placementId);
        // This activity receives the ad callbacks, and each of its handlers is empty.
        facebookInterstitialAd.setAdListener(this);
        facebookInterstitialAd.loadAd();
    }

    private void loadBannerAd() {
        AdRequest request = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("DEDE4621F871F66DEBB894295D584450")
                .build();
        adView.loadAd(request);

    }

    /**
     * Feeds the pager with the config image URLs and advances one page every three seconds,
     * starting three seconds after this call. The Timer fires on its own thread, so each tick
     * posts the update to a Handler created here on the UI thread, where the pager may be touched.
     */
    private void startImageSlideshow() {
        adImageUrls.add(SplashActivity.imageUrl1);
        adImageUrls.add(SplashActivity.imageUrl2);
        adImageUrls.add(SplashActivity.imageUrl3);
        adImageUrls.add(SplashActivity.imageUrl4);
        adImageUrls.add(SplashActivity.imageUrl5);

        adPager.setAdapter(new ImageSlidePagerAdapter(this , adImageUrls));
        adPageCount = adImageUrls.size();
        pageIndicator.setViewPager(adPager);

        final float density = getResources().getDisplayMetrics().density;

        // Radius of the indicator circles
        pageIndicator.setRadius(5 * density);


        final Handler handler = new Handler();
        final Runnable update = new Runnable() {
            @Override
            public void run() {
                // Wrap check: with five URLs the counter runs 0, 1, 2, 3, 4, reaches 5 and is
                // reset to 0 before the next move.
                if (currentAdPage == adPageCount) {
                    currentAdPage = 0;
                }
                // Post-increment shows the current index and leaves the counter pointing at the
                // next page.
                adPager.setCurrentItem(currentAdPage++, true);
            }
        };
        slideTimer = new Timer();
        slideTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Only posts; the pager itself is changed by update on the UI thread.
                handler.post(update);
            }
        }, 3000, 3000);

        pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the counter in step with manual swipes, so the auto-advance continues with
                // the page after the one on screen.
                currentAdPage = i + 1;
            }
        });
    }

    @Override
    public void onAdLoaded(com.facebook.ads.Ad ad) {

    }

    @Override
    public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {

    }

    @Override
    public void onAdClicked(com.facebook.ads.Ad ad) {

    }

    @Override
    public void onLoggingImpression(com.facebook.ads.Ad ad) {

    }

    @Override
    public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(com.facebook.ads.Ad ad) {

    }

    /**
     * onTick runs about every countDownInterval until the full countdown elapses or cancel is
     * called.
     */
    public class AdRefreshTimer extends CountDownTimer{

        public AdRefreshTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if(!prefs.isAdsEnabled()) {
                // Each tick requests a new ad and then calls show; the ads SDK displays only an ad
                // that has finished loading.
                exitInterstitialAd.loadAd(adRequest);
                exitInterstitialAd.show();
            }
        }

        @Override
        public void onFinish() {

        }
    }

    /**
     * Shows the exit interstitial only when ads apply and one has finished loading; it is public
     * so it can be called from outside this activity.
     */
    public void showExitInterstitial() {
        if(!prefs.isAdsEnabled()) {
            if (exitInterstitialAd.isLoaded()) {
                exitInterstitialAd.show();
            }
        }
    }

    /**
     * Opens ExitActivity instead of finishing; FLAG_ACTIVITY_CLEAR_TOP reuses an ExitActivity
     * already in the task by clearing the activities above it. Any exception or missing class is
     * swallowed, so back does nothing visible if the start fails.
     */
    @Override
    public void onBackPressed() {
        try {
            if(!prefs.isAdsEnabled()) {
                loadFacebookInterstitial();
            }
            Intent exitIntent = new Intent(getApplicationContext(),
                    ExitActivity.class);
            exitIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(exitIntent);
            overridePendingTransition(R.anim.out, R.anim.in);
        } catch (NoClassDefFoundError cnfe) {

        } catch (Exception e) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No fragment is restored from a saved state: setupTabs makes the tabs' fragments anew and
        // the fields below must point at the ones shown.
        super.onCreate(null);

        if(!prefs.isAdsEnabled()) {
        }

        setContentView(R.layout.activity_tab_home);

        // The ad objects exist only in this branch; exitInterstitialAd and refreshTimer stay null
        // otherwise, which the null checks in onPause and onResume rely on.
        if(!prefs.isAdsEnabled()) {
            adRequest = new AdRequest.Builder()
                    .build();
            exitInterstitialAd = new InterstitialAd(getApplicationContext());
            exitInterstitialAd.setAdUnitId(getApplicationContext().getString(R.string.ad_unit_id));
            exitInterstitialAd.loadAd(adRequest);

            // A countdown of 100,000,000 ms with a 40,000 ms interval, so onTick runs every 40
            // seconds for roughly 27.8 hours.
            refreshTimer = new AdRefreshTimer(100000000,40000);
            refreshTimer.start();
        }

        RelativeLayout adViewContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
        // Created and added to the layout in every case, so onDestroy can call destroy on it
        // unconditionally; it loads only when ads apply.
        facebookBannerAd = new com.facebook.ads.AdView(
                this,
                "YOUR_BANNER_PLACEMENT_ID",
                com.facebook.ads.AdSize.BANNER_320_50);
        adViewContainer.addView(facebookBannerAd);
        if(!prefs.isAdsEnabled()) {
            facebookBannerAd.loadAd();
        }


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.material_app_icon);

        Window window = getWindow();

        // Draw the status bar background instead of a translucent status bar
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        }
        // onResume attaches a listener that makes this banner visible once an ad loads.
        adView = (AdView) findViewById(R.id.adView);

        networkChecker = new NetworkChecker(this);
        // The banner is hidden for premium users and when offline at creation time.
        if (networkChecker.isConnected() && !prefs.isAdsEnabled()) {
            loadBannerAd();
        } else {
            adView.setVisibility(View.GONE);
        }


        viewPager = (ViewPager) findViewById(R.id.tabanim_viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabanim_tabs);


        visitedButton = (Button) findViewById(R.id.tabhome_fab_loadmore_visited);
        visitorsButton = (Button) findViewById(R.id.tabhome_fab_loadmore_visitor);
        admiresButton = (Button) findViewById(R.id.tabhome_fab_loadmore_admire);
        visitedFragment = new ProfilePicturesFragment();
        visitorsFragment = new ProfileVisitorFragment();
        admiresFragment = new ProfileAdmiresFragment();

        setupTabs(viewPager);
        tabLayout.setOnTabSelectedListener(new TabSelectedListener());

        visitedButton.setOnClickListener(new VisitedClickListener());
        visitorsButton.setOnClickListener(new VisitorsClickListener());
        admiresButton.setOnClickListener(new AdmiresClickListener());


        // After two seconds the visited fragment refreshes its visibility; onDestroy removes this
        // callback if the activity is destroyed first.
        loadHandler.postDelayed(new VisitedLoadRunnable(),2000);

        if(!prefs.isAdsEnabled()) {
            launchInterstitialAd = new InterstitialAd(this);
            launchInterstitialAd.setAdUnitId(getString(R.string.ad_unit_id));
            AdRequest request = new AdRequest.Builder()
                    .addTestDevice("8063B1A928E2E96B9A414AC998D59E19")
                    .build();
            launchInterstitialAd.loadAd(request);
        }

        // This local shadows the inherited prefs field for the rest of onCreate, including inside
        // the rate-dialog listener.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(TabHomeActivity.this);
        // Counts onCreate calls; for example, the third creation stores 3 and opens the rate
        // prompt.
        int firstTime = prefs.getInt("firstTime", 0);
        firstTime+=1;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("firstTime",firstTime);
        editor.commit();
        // The prompt returns on every later creation until Rate Us stores the rateit key; Cancel
        // does not store it.
        if(firstTime >= 3 && !prefs.contains("rateit")){
            AlertDialog.Builder altBx = new AlertDialog.Builder(TabHomeActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
            altBx.setTitle("Like it!");
            altBx.setIcon(R.mipmap.ic_launcher);
            altBx.setCancelable(false);
            altBx.setMessage("Like our app, " + "please give us 5 stars.").setPositiveButton("Rate Us", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(getResources().getString(R.string.store_link)));
                    startActivity(intent);
                    dialog.cancel();
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("rateit",true);
                    editor.commit();
                }
            }).setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }

        try {
            versionName = getPackageManager()
                    .getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // When the config fetch failed, appVersion is null and no update prompt is shown.
        if(networkChecker.isConnected() && SplashActivity.appVersion != null) {
            // The versions are compared as plain strings, so any difference from the configured
            // version, such as "1.2" against "1.3", prompts an update.
            if (!versionName.equals(SplashActivity.appVersion)) {
                AlertDialog.Builder altBx = new AlertDialog.Builder(TabHomeActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
                altBx.setTitle("Update App!");
                altBx.setCancelable(false);
                altBx.setMessage("New Version is available. Please Update App.").setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(getResources().getString(R.string.store_link)));
                        startActivity(intent);
                        dialog.cancel();
                    }
                }).setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }
        }
        final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(TabHomeActivity.this);
        final SharedPreferences.Editor sharedPrefsEditor = sharedPrefs.edit();

        if (firstTime == 0) {
            final SharedPreferences.Editor editorApp = PreferenceManager.getDefaultSharedPreferences(TabHomeActivity.this).edit();
            editorApp.putString("applink", SplashActivity.newAppLink);
            editorApp.commit();
        } else {
            // applink holds the promoted link saved on the last install tap; a different link from
            // the config resets appnew to false, so the new app is offered again.
            String linkAppNew = PreferenceManager.getDefaultSharedPreferences(TabHomeActivity.this).getString("applink", "");
            if(!linkAppNew.equals(SplashActivity.newAppLink)) {
                sharedPrefsEditor.putBoolean("appnew", false);
                sharedPrefsEditor.commit();
            }
        }

        // appnew is true only after the install button was tapped for the current link.
        Boolean appNew = sharedPrefs.getBoolean("appnew", false);
        sharedPrefsEditor.putBoolean("appnew", appNew);

        // newAppAvailable defaults to "false" in SplashActivity, so offline launches skip this
        // dialog.
        if (!appNew && SplashActivity.newAppAvailable.equals("true")) {
            LayoutInflater li = (LayoutInflater) TabHomeActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
            View otherView = li.inflate(R.layout.newapp, null);
            ImageView icon = (ImageView) otherView.findViewById(R.id.app_icon);
            // The bitmap may be null if the icon download failed, which leaves the image empty.
            icon.setImageBitmap(SplashActivity.newAppIconBitmap);

            TextView name = (TextView) otherView.findViewById(R.id.appname);
            name.setText(SplashActivity.newAppName);

            TextView userCount = (TextView) otherView.findViewById(R.id.appuser);
            userCount.setText(String.valueOf(SplashActivity.appUserCount));

            TextView desc = (TextView) otherView.findViewById(R.id.txt_desc);
            desc.setText(String.valueOf(SplashActivity.newAppText));

            ImageView install = (ImageView) otherView.findViewById(R.id.btn_install);
            install.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(SplashActivity.newAppLink));
                        startActivity(intent);
                        // dialog is the field assigned when the dialog is created below, before
                        // any tap on this button can occur.
                        dialog.cancel();
                        SharedPreferences.Editor editor = sharedPrefs.edit();
                        editor.putBoolean("appnew", true);
                        editor.commit();

                        // Stores the link just opened, so later launches treat this promotion as
                        // handled until the config link changes.
                        SharedPreferences.Editor editorApp = PreferenceManager.getDefaultSharedPreferences(getApplication()).edit();
                        editorApp.putString("applink", SplashActivity.newAppLink);
                        editorApp.commit();

                    }
                }
            });

            // The slideshow reads these views, so they must be bound to the inflated layout
            // before startImageSlideshow runs.
            adPager = (ViewPager) otherView.findViewById(R.id.pager);
            pageIndicator = (CirclePageIndicator) otherView.findViewById(R.id.indicator);


            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setView(otherView);

            dialog = alertDialogBuilder.create();
            dialog.show();
            // Called after show so the slideshow runs in the visible dialog; its Timer keeps
            // firing after the dialog closes, until onDestroy cancels it.
            startImageSlideshow();

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // The Facebook banner, the slideshow timer and a pending VisitedLoadRunnable are torn down
        // before super.onDestroy.
        facebookBannerAd.destroy();
        loadHandler.removeCallbacksAndMessages(null);
        if (slideTimer != null) {
            slideTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Builds a plain-text share with the app name as subject and the share message plus link
        // as body, offered through a chooser.
        if(id == R.id.share){
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            share.putExtra(Intent.EXTRA_SUBJECT,
                    getString(R.string.app_name) + "\n");
            share.putExtra(
                    Intent.EXTRA_TEXT,
                    getResources().getString(R.string.app_share_message) +
                            "\n" +  getResources()
                            .getString(R.string.app_share_link));
            startActivity(Intent.createChooser(share, "Share link!"));
        } else if(id == R.id.info){
            startActivity(new Intent(this, InfoActivity.class));
        }
        // Both branches fall through to the superclass, whose result for the item is returned.
        return super.onOptionsItemSelected(item);
    }

    class VisitedClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            visitedFragment.loadMore();
        }
    }

    class VisitedLoadRunnable implements Runnable{
        @Override
        public void run() {
            visitedFragment.updateVisibility();
        }
    }

    class VisitorsClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            visitorsFragment.loadMore();
        }
    }
    class AdmiresClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            admiresFragment.loadMore();
        }
    }
    /**
     * Tab positions follow the order in which setupTabs added the fragments, so 0, 1 and 2 refresh
     * visited, visitors and admires.
     */
    class TabSelectedListener implements TabLayout.OnTabSelectedListener{
        @Override
        public void onTabSelected(TabLayout.Tab e) {
            viewPager.setCurrentItem(e.getPosition());

            int tabPosition = e.getPosition();
            if(tabPosition == 0){
                visitedFragment.updateVisibility();
            }
            else if(tabPosition == 1){
                visitorsFragment.updateVisibility();
            }
            else if(tabPosition == 2){
                admiresFragment.updateVisibility();
            }
            tabLayout.getTabAt(e.getPosition()).select();
        }

        @Override
        public void onTabUnselected(TabLayout.Tab e) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab e) {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Null when ads did not apply in onCreate.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Set on each resume; the banner is shown again only once an ad loads, which undoes the
        // GONE set in onCreate.
        adView.setAdListener(new com.google.android.gms.ads.AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
        // CountDownTimer.start restarts the countdown from its full duration on each resume; the
        // cancel drops the chain that onCreate started, so only one runs.
        if(!prefs.isAdsEnabled()) {
            if (refreshTimer != null) {
                refreshTimer.cancel();
                refreshTimer.start();
            }
        }
    }


}
