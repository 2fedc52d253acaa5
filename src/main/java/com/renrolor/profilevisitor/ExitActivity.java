/*
 * Shows an exit screen with an ad, a grid of promoted apps, and exit and cancel buttons, and asks
 * for confirmation when Back is pressed. When a network is present, onCreate starts FetchAppsTask,
 * which downloads a JSON list on a background thread, sorts it by arrange id and appends the
 * entries that pass a filter to apps. onPostExecute then binds apps to the grid and shows a toast
 * if loading failed. The grid's click listener reads the same apps list by position, so grid and
 * list must stay in step.
 */
package com.renrolor.profilevisitor;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.NativeExpressAdView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitActivity extends Activity {
    GridView gridView;
    TextView exitButton;
    TextView cancelButton;
    /**
     * Filled on the background thread and read by the adapter and the click listener on the UI
     * thread; it is only ever appended to.
     */
    ArrayList<AppItem> apps;
    AppListAdapter adapter;
    private String appsUrl = "http://apps.example/list/top.json";

    /**
     * Checks only that an active network exists, not that it is connected; when it returns false
     * the fetch never runs, so the grid gets no adapter and no toast appears.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    @Override
    public void onBackPressed() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle("Exit!");
        builder.setIcon(R.mipmap.ic_launcher);
        // setCancelable(false) means the dialog closes only through one of its two buttons.
        builder.setMessage("Do you want to exit..?").setCancelable(false).setPositiveButton("Yes", new ExitActivity.ExitClickListener(this)).setNegativeButton("No", new ExitActivity.CancelExitListener(this));
        builder.create().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.exit_activity);
        com.google.android.gms.ads.AdRequest request = (new com.google.android.gms.ads.AdRequest.Builder()).build();
        NativeExpressAdView mAdView = (NativeExpressAdView) this.findViewById(R.id.adView);
        mAdView.loadAd(request);
        this.gridView = (GridView) this.findViewById(R.id.listapp);
        this.apps = new ArrayList();
        this.exitButton = (TextView) this.findViewById(R.id.exit);
        this.cancelButton = (TextView) this.findViewById(R.id.cancel);
        this.exitButton.setOnClickListener(new ExitActivity.CloseClickListener(this));
        this.cancelButton.setOnClickListener(new ExitActivity.HomeClickListener(this));
        this.gridView.setOnItemClickListener(new ExitActivity.AppClickListener(this));
        if (this.isNetworkAvailable()) {
            (new ExitActivity.FetchAppsTask(this)).execute(new String[]{this.appsUrl});
        }

    }

    /**
     * Orders JSON entries ascending by integer at_arrange_id, e.g. ids 3 and 1 give 1, and 2 and 2
     * give 0; if either key is missing or not an integer, the stack trace is printed and the pair
     * compares as equal.
     */
    public class ArrangeComparator implements Comparator {
        final ExitActivity activity;

        public ArrangeComparator(ExitActivity activity) {
            this.activity = activity;
        }

        public int compareArrangeId(JSONObject lhs, JSONObject rhs) {
            int flag = 0;

            try {
                if (lhs.getInt("at_arrange_id") > rhs.getInt("at_arrange_id")) {
                    flag = 1;
                } else if (lhs.getInt("at_arrange_id") < rhs.getInt("at_arrange_id")) {
                    flag = -1;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return flag;
        }

        public int compareJsonObjects(JSONObject lhs, JSONObject rhs) {
            return compareArrangeId(lhs, rhs);
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            return this.compareJsonObjects((JSONObject) lhs, (JSONObject) rhs);
        }
    }

    class FetchAppsTask extends AsyncTask {
        final ExitActivity activity;

        FetchAppsTask(ExitActivity activity) {
            this.activity = activity;
        }

        /**
         * Runs on the background thread and returns true only after an HTTP 200 response has been
         * fully parsed; any other status or any exception gives false, and the connection manager
         * is shut down in every case.
         */
        protected Boolean loadApps(String... appUrls) {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            try {
                HttpGet getRequest = new HttpGet(appUrls[0]);
                HttpResponse getResponse = httpClient.execute(getRequest);
                int statusCode = getResponse.getStatusLine().getStatusCode();
                if (statusCode == 200) {
                    HttpEntity getResponseEntity = getResponse.getEntity();
                    String jsonString = EntityUtils.toString(getResponseEntity);
                    JSONObject rootObject = new JSONObject(jsonString);
                    // Entries sit under the root key attend; if that key is missing, a
                    // JSONException is thrown and the load returns false.
                    JSONArray appArray = rootObject.getJSONArray("attend");
                    JSONArray sortedArray = new JSONArray();
                    List jsonValues = new ArrayList();

                    int i;
                    for (i = 0; i < appArray.length(); ++i) {
                        jsonValues.add(appArray.getJSONObject(i));
                    }

                    // Sorting before building items makes the grid show apps in ascending
                    // arrange-id order.
                    Collections.sort(jsonValues, new ExitActivity.ArrangeComparator(this.activity));

                    for (i = 0; i < appArray.length(); ++i) {
                        // Copies the sorted entry into a new array and reads it back at the same
                        // index, so object is jsonValues.get(i).
                        sortedArray.put(jsonValues.get(i));
                        JSONObject object = sortedArray.getJSONObject(i);
                        AppItem app = new AppItem();
                        app.setTitle(object.getString("at_app_name"));
                        app.setSubtitle(object.getString("at_store_link"));
                        // Fields are stored as mapped here: the store link goes to subtitle, which
                        // the click listener opens, and the arrange id goes to note as text.
                        app.setNote(object.getString("at_arrange_id"));
                        app.setLink(object.getString("at_account_no"));
                        app.setImageUrl(object.getString("at_attachment"));
                        // Keeps only entries whose arrange id reads exactly "1" and whose title
                        // differs from the one excluded name, so ids 1, 1, 2 add at most the first
                        // two. Items added before an exception stay in the list even though false
                        // is returned.
                        if (!app.getTitle().equals("Rangoli & Mehndi Designs") && app.getNote().equals("1")) {
                            this.activity.apps.add(app);
                        }
                    }

                    return true;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                httpClient.getConnectionManager().shutdown();
            }

            return false;
        }

        /**
         * Runs on the UI thread after the load; the adapter is built even on failure, so any items
         * added before an error still show alongside the toast.
         */
        protected void showApps(Boolean result) {
            this.activity.adapter = new AppListAdapter(this.activity.getApplicationContext(), R.layout.start_griditem, this.activity.apps);
            this.activity.gridView.setAdapter(activity.adapter);
            if (!result.booleanValue()) {
                Toast.makeText(this.activity.getApplicationContext(), "Unable to fetch data from server", Toast.LENGTH_SHORT).show();
            }

        }

        /**
         * doInBackground casts its Object[] to String[]; this works because execute receives a
         * String[] as its varargs array, so params is that String[].
         */
        protected Boolean loadAppsInBackground(String... appUrls) {
            return this.loadApps(appUrls);
        }

        @Override
        protected Object doInBackground(Object... params) {
            return this.loadAppsInBackground((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            this.showApps((Boolean) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    class ExitClickListener implements DialogInterface.OnClickListener {
        final ExitActivity activity;

        ExitClickListener(ExitActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int id) {
            Intent stopIntent = new Intent();
            stopIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.activity.finish();
            // finishAffinity exists from API 16; on older versions only this activity is finished.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                this.activity.finishAffinity();
            }

        }
    }

    class CancelExitListener implements DialogInterface.OnClickListener {
        final ExitActivity activity;

        CancelExitListener(ExitActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int id) {
            dialog.cancel();
        }
    }

    class AppClickListener implements AdapterView.OnItemClickListener {
        final ExitActivity activity;

        AppClickListener(ExitActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            try {
                // Position i indexes apps directly, matching the adapter built from that list; any
                // failure to parse or launch the link is ignored.
                this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.activity.apps.get(i).getSubtitle())));
            } catch (Exception e) {
            }

        }
    }

    class HomeClickListener implements View.OnClickListener {
        final ExitActivity activity;

        HomeClickListener(ExitActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // CLEAR_TOP makes an existing home activity in the task come forward with the
            // activities above it closed, instead of stacking a new one.
            Intent homeIntent = new Intent(this.activity.getApplicationContext(), TabHomeActivity.class);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.activity.finish();
            this.activity.startActivity(homeIntent);
            // Called after startActivity so the given animations apply to this transition.
            this.activity.overridePendingTransition(R.anim.out, R.anim.in);
        }
    }

    class CloseClickListener implements View.OnClickListener {
        final ExitActivity activity;

        CloseClickListener(ExitActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Broadcasts the ACTION_CLOSE action to any receivers registered for it, then finishes
            // this activity and, on API 16 and later, every activity below it with the same
            // affinity.
            Intent stopIntent = new Intent("ACTION_CLOSE");
            this.activity.sendBroadcast(stopIntent);
            this.activity.finish();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                this.activity.finishAffinity();
            }

            this.activity.overridePendingTransition(R.anim.out, R.anim.in);
        }
    }
}
