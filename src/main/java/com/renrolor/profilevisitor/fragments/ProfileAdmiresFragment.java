/*
 * Shows the admires tab: a RecyclerView of contacts picked from the shared
 * ContactStore.whatsAppContacts list, with one layout shown when the list has entries and another
 * when it is empty. On first view creation it loads contacts if the store is empty.
 * LoadAdmiresTask then samples every fifth contact into shownAdmires on a worker thread, passes
 * both lists to ContactUtils.getFixedRecords, and installs the adapter on allAdmires. loadMore
 * runs LoadMoreAdmiresTask, which works on a copy of allAdmires and swaps it in on the UI thread.
 * updateVisibility keeps the host TabHomeActivity's per-tab buttons in step with the lists.
 */
package com.renrolor.profilevisitor.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.renrolor.profilevisitor.R;
import com.renrolor.profilevisitor.TabHomeActivity;
import com.renrolor.profilevisitor.adapter.ProfileRecyclerAdapter;
import com.renrolor.profilevisitor.util.AppPrefs;
import com.renrolor.profilevisitor.util.ContactInfo;
import com.renrolor.profilevisitor.util.ContactUtils;
import com.renrolor.profilevisitor.util.ContactStore;

import java.util.ArrayList;
import java.util.List;

public class ProfileAdmiresFragment extends Fragment  {

    /**
     * Set true by the constructor and cleared only after a load yields contacts. While true,
     * onCreateView starts loading and setUserVisibleHint leaves the layouts alone, because the
     * lists are still being filled.
     */
    public boolean isFirstLoad = false;
    public ProfileAdmiresFragment(){
        isFirstLoad = true;
    }
    RecyclerView admiresList;
    ProgressDialog loadMoreDialog,loadDialog;

    ProfileRecyclerAdapter adapter;
    AppPrefs helper;
    RelativeLayout hideLayout,showLayout;

    /**
     * shownAdmires holds the sampled contacts and allAdmires is the list the adapter displays;
     * comparing their sizes decides whether the load-more button is shown.
     */
    ArrayList<ContactInfo> shownAdmires = new ArrayList<ContactInfo>();
    ArrayList<ContactInfo> allAdmires = new ArrayList<ContactInfo>();


    /**
     * Each call starts a new task, and that task's copy of allAdmires is taken when it is
     * constructed here, on the calling thread.
     */
    public void loadMore(){
        new LoadMoreAdmiresTask().execute();
    }
    /**
     * Sends a plain-text share intent aimed at one app chosen by package prefix. The intent is
     * first resolved against installed activities with MATCH_DEFAULT_ONLY. The first match whose
     * package starts with the prefix has its component pinned with setClassName, so the intent
     * goes straight to it instead of a chooser.
     */
    public void shareApp(){
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.putExtra(android.content.Intent.EXTRA_TEXT,"Omg... Now, I can seen who is visiting my whatsapp profile by this android app\n\n https://play.google.com/store/apps/details?id="+getActivity().getPackageName());
        share.setType("text/plain");

        boolean found = false;

        // Let's see if we can find the Facebook app
        List<ResolveInfo> resolveInfoList = getActivity().getPackageManager().queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : resolveInfoList) {
            if (info.activityInfo.packageName.startsWith("com.facebook.katana")) {
                share.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                found = true;
                break;
            }
        }
        // The shared flag is stored before the activity starts, then notifyDataSetChanged rebinds
        // the rows. When no matching app is installed, only a toast is shown and no flag is
        // stored.
        if (found) {
            helper.setFbShared(true);
            startActivity(share);
            adapter.notifyDataSetChanged();
        } else {
            Toast.makeText(getActivity(), "Facebook app isn't found", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_profile_admire, container, false);

        // Prefs and views are bound on every view creation, because the fragment instance and its
        // lists can outlive a view.
        helper = new AppPrefs(getActivity());
        showLayout = (RelativeLayout)rootView.findViewById(R.id.profile_admire_showlayout);
        hideLayout = (RelativeLayout)rootView.findViewById(R.id.profile_admire_hidelayout);
        admiresList = (RecyclerView) rootView.findViewById(R.id.profile_admire_scrollableview);
        admiresList.setLayoutManager(new LinearLayoutManager(getActivity().getBaseContext()));
        admiresList.setHasFixedSize(true);

        // Loading runs only while isFirstLoad is true and the store list exists; otherwise this
        // method sets no adapter on the new view.
        if(isFirstLoad && ContactStore.whatsAppContacts != null){
            if(ContactStore.whatsAppContacts.size() >0){
                System.out.println("Oncreate : ContactStore.whatsAppContacts Size: " + ContactStore.whatsAppContacts.size());
                new LoadAdmiresTask().execute();
            }
            else if(shownAdmires.size() >0){
                adapter = new ProfileRecyclerAdapter(getActivity(), allAdmires);
                admiresList.setAdapter(adapter);
                updateVisibility();
            }else{
                System.out.println("Oncreate : ContactStore.whatsAppContacts Size is 0");
                // Loads the contacts, then this tab's list from them.
                ContactUtils.LoadContactsTask loadContacts = new ContactUtils.LoadContactsTask(getActivity()) {
                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        // The store is checked again after the contacts load, because that load
                        // can leave it empty. In that case no admires task runs and the layouts
                        // keep their inflated visibility.
                        if(ContactStore.whatsAppContacts.size() >0){
                            new LoadAdmiresTask().execute();
                        }
                    }
                };
                loadContacts.execute();
            }
        }

        return rootView;
    }
    /**
     * Shows the list layout when shownAdmires has entries and the empty layout otherwise, then
     * sets the host's buttons. This tab's load-more button stays visible only while allAdmires
     * differs in size from shownAdmires, and the other two buttons are hidden. Requires
     * getActivity() to be a TabHomeActivity.
     */
    public void updateVisibility(){
        showLayout.setVisibility(shownAdmires.size() > 0 ? View.VISIBLE : View.GONE);
        hideLayout.setVisibility(shownAdmires.size() > 0 ? View.GONE : View.VISIBLE);
        TabHomeActivity home = (TabHomeActivity)getActivity();
        if(shownAdmires.size() == allAdmires.size())
            home.admiresButton.setVisibility(View.GONE);
        else
            home.admiresButton.setVisibility(View.VISIBLE);

        home.visitedButton.setVisibility(View.GONE);
        home.visitorsButton.setVisibility(View.GONE);
    }
    /**
     * Called when tabs switch; refreshing here restores this tab's button, which the other tabs
     * hide in their own updateVisibility.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isFirstLoad) {
            updateVisibility();
        }
    }
    /**
     * The dialog is shown on the UI thread, the sampling runs in the background, and the view
     * changes happen back on the UI thread.
     */
    private class LoadAdmiresTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadDialog = new ProgressDialog(getActivity());
            loadDialog.setMessage("Loading Admires...");
            loadDialog.setCancelable(false);
            loadDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Takes indices 0, 5, 10 and so on; with 12 contacts that is indices 0, 5 and 10,
            // three entries. The loop appends, so shownAdmires keeps anything already in it.
            for(int i=0;i<ContactStore.whatsAppContacts.size();i++){
                if(i%5==0)
                    shownAdmires.add(ContactStore.whatsAppContacts.get(i));
            }
            // The count passed here is 5, while load-more passes 0.
            ContactUtils.getFixedRecords(shownAdmires,allAdmires,"LoadAdmires",5);
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                loadDialog.dismiss();
                // An empty sample keeps isFirstLoad true so the next onCreateView tries again. A
                // non-empty one installs the adapter and clears the flag, so later tab switches
                // refresh the buttons.
                if(shownAdmires.size() == 0){
                    showLayout.setVisibility(View.GONE);
                    hideLayout.setVisibility(View.VISIBLE);
                    isFirstLoad = true;
                }else {
                    adapter = new ProfileRecyclerAdapter(getActivity(), allAdmires);
                    admiresList.setAdapter(adapter);
                    showLayout.setVisibility(View.VISIBLE);
                    hideLayout.setVisibility(View.GONE);
                    updateVisibility();
                    isFirstLoad = false;
                }
            }catch (Exception ex){
                Log.e("error2",""+ex.toString());
                ex.printStackTrace();
            }
        }
    }
    /**
     * The dialog is built in the constructor, so loadMore needs an attached activity at the moment
     * it is called.
     */
    private class LoadMoreAdmiresTask extends AsyncTask<Void, Void, Void> {
        // The next page is built in a copy; the shown adapter's list changes only on the UI thread.
        ArrayList<ContactInfo> moreAdmires = new ArrayList<ContactInfo>(allAdmires);
        LoadMoreAdmiresTask() {
            loadMoreDialog = new ProgressDialog(getActivity());
            loadMoreDialog.setMessage("Loading...");
            loadMoreDialog.setCancelable(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadMoreDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Works on the copy with a count of 0; the displayed list is not touched until
            // onPostExecute.
            ContactUtils.getFixedRecords(shownAdmires,moreAdmires,"LoadAdmires Load More",0);
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // allAdmires is replaced before updateVisibility, so the size comparison sees the
                // new list; a fresh adapter is then built over it.
                allAdmires = moreAdmires;
                loadMoreDialog.dismiss();
                adapter = new ProfileRecyclerAdapter(getActivity(), allAdmires);
                admiresList.setAdapter(adapter);
                updateVisibility();
            }catch (Exception ex){
                Log.e("error2",""+ex.toString());
                ex.printStackTrace();
            }
        }
    }
}
