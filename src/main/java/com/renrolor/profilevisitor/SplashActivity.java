/*
 * Shows a splash layout, starts ad loading and a contacts load, and, when a network is available,
 * fetches a JSON config on a background thread before scheduling the home screen. Config values
 * and a decoded app-promotion icon are published through public static fields that TabHomeActivity
 * reads later. Online, MainLaunchTask is posted three seconds after ConfigLoadTask finishes.
 * Offline, it is posted three seconds after creation, and the static fields keep their defaults.
 */
package com.renrolor.profilevisitor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.renrolor.profilevisitor.util.ContactUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {

    /**
     * Delays the launch of the home screen
     */
    Handler handler;
    /**
     * Decoded from newAppIconUrl in the background task; stays null if that download or decode
     * fails.
     */
    public static Bitmap newAppIconBitmap;
    private InterstitialAd interstitialAd;
    private NetworkChecker networkChecker;
    /**
     * Defaults to "false" so a string comparison against "true" works even when no config was
     * fetched.
     */
    public static String newAppAvailable = "false";
    /**
     * All null until ConfigLoadTask parses the config, so readers must allow for null after an
     * offline launch or a failed fetch.
     */
    public static String newAppName,newAppIconUrl,newAppLink,newAppText,appVersion;
    public static String imageUrl1,imageUrl2,imageUrl3,imageUrl4,imageUrl5;
    public static int appUserCount;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // lay out behind the status bar
        if(Build.VERSION.SDK_INT>=21) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        setContentView(R.layout.activity_splash);

        MobileAds.initialize(getApplicationContext(),
                "ca-app-pub-0000000000000000~0000000000");
        interstitialAd = new InterstitialAd(SplashActivity.this);
        interstitialAd.setAdUnitId(getString(R.string.ad_unit_id));

        AdRequest adReq = new AdRequest.Builder()
               .addTestDevice(getString(R.string.testdeviceid))
                .build();
        // Loading starts here so the interstitial may be ready by the time MainLaunchTask checks
        // isLoaded.
        interstitialAd.loadAd(adReq);

        // Created on the main thread, so runnables posted to it, including the one posted from
        // onPostExecute, run on the UI thread.
        handler = new Handler();
        networkChecker = new NetworkChecker(SplashActivity.this);
        if(networkChecker.isConnected()) {

            // The home screen is scheduled from onPostExecute, so this path waits for the whole
            // fetch plus three seconds.
            new ConfigLoadTask().execute();
        } else {
            handler.postDelayed(new MainLaunchTask(), 3000);
        }
        // Runs independently of the config fetch and is not awaited before the home screen opens.
        new ContactUtils.LoadContactsTask(SplashActivity.this).execute();


    }

    /**
     * Posted to handler from both launch paths and run on the UI thread three seconds after
     * posting.
     */
    class MainLaunchTask implements Runnable {

        /**
         * finish() after startActivity drops the splash from the back stack. The interstitial is
         * shown only if the check on it passes at this moment. A splash that the user already left
         * with back opens nothing.
         */
        public void run() {
            if (isFinishing()) {
                return;
            }
            startActivity(new Intent(SplashActivity.this, TabHomeActivity.class));
            finish();
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }

        }
    }

    /**
     * Fetches the config off the UI thread; it yields no result and works only through the static
     * fields it sets.
     */
    public class ConfigLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return loadConfig(params);
        }


        /**
         * Reads the whole body into one string with line breaks dropped, parses it as one JSON
         * object, copies its fields into the statics, then downloads the icon. Every failure is
         * printed and swallowed, so the task returns null and onPostExecute still runs.
         */
        protected Void loadConfig(Void... params) {
            try {
                StringBuilder builder = new StringBuilder();
                URL url = null;
                try {
                    url = new URL("https://www.config-host.example/apps/ProfileVisitors.json");
                    HttpURLConnection httpc = (HttpURLConnection) url.openConnection();
                    BufferedInputStream in = new BufferedInputStream(httpc.getInputStream());
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    String tempStr = "";
                    while((tempStr = reader.readLine()) != null) {
                        builder.append(tempStr);
                    }
                    reader.close();
                    httpc.disconnect();
                    if(builder.toString() != null) {
                        JSONObject appdata = new JSONObject(builder.toString());
                        // getString and getInt throw JSONException on a missing key, so the fields
                        // after the first missing one keep their earlier values and the icon
                        // download is skipped.
                        appVersion = appdata.getString("version");
                        newAppAvailable = appdata.getString("newApp");
                        newAppName = appdata.getString("newAppname");
                        newAppIconUrl = appdata.getString("newAppicon");
                        newAppLink = appdata.getString("newApplink");
                        newAppText = appdata.getString("newApptext");
                        appUserCount = appdata.getInt("appuser");

                        imageUrl1 = appdata.getString("img1");
                        imageUrl2 = appdata.getString("img2");
                        imageUrl3 = appdata.getString("img3");
                        imageUrl4 = appdata.getString("img4");
                        imageUrl5 = appdata.getString("img5");

                    } else {
                        Log.e("Update", "Couldn't get any data from the url");
                    }
                    try {
                        // url is reused for the promotion icon; a malformed address is logged and
                        // leaves url null.
                        url = new URL(newAppIconUrl);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        url = null;
                    }
                    try {
                        InputStream iconStream = url.openConnection().getInputStream();
                        // decodeStream returns null for data it cannot decode, which leaves
                        // newAppIconBitmap null.
                        newAppIconBitmap = BitmapFactory.decodeStream(iconStream);
                        iconStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the UI thread after loadConfig returns, whether the fetch succeeded or not.
            handler.postDelayed(new MainLaunchTask(), 3000);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
