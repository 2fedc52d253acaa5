/*
 * Shows the profiles-visited tab using the same pattern as the other profile tabs. Contacts
 * sampled from ContactStore.whatsAppContacts go into shownPictures, both lists pass through
 * ContactUtils.getFixedRecords, and a VisitorAdapter over allPictures fills the RecyclerView.
 * onCreateView starts the first load, loading contacts first when the store is empty. loadMore
 * runs a task on a copy of allPictures that is swapped in on the UI thread. updateVisibility picks
 * the list or empty layout and uses the host's visitedButton as this tab's load-more button.
 */
package com.renrolor.profilevisitor.fragments;

import android.app.ProgressDialog;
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

import com.renrolor.profilevisitor.R;
import com.renrolor.profilevisitor.TabHomeActivity;
import com.renrolor.profilevisitor.adapter.VisitorAdapter;
import com.renrolor.profilevisitor.util.AppPrefs;
import com.renrolor.profilevisitor.util.ContactInfo;
import com.renrolor.profilevisitor.util.ContactUtils;
import com.renrolor.profilevisitor.util.ContactStore;

import java.util.ArrayList;

public class ProfilePicturesFragment extends Fragment  {

    RecyclerView picturesList;
    VisitorAdapter adapter;
    AppPrefs helper;
    /**
     * True from construction until a load yields contacts; it gates both the loading in
     * onCreateView and the refresh in setUserVisibleHint.
     */
    public boolean isFirstLoad = false;
    RelativeLayout hideLayout,showLayout;
    ProgressDialog loadMoreDialog,loadDialog;

   /**
    * The adapter shows allPictures, and the load-more button stays visible while its size differs
    * from shownPictures.
    */
   ArrayList<ContactInfo> shownPictures = new ArrayList<ContactInfo>();
   ArrayList<ContactInfo> allPictures = new ArrayList<ContactInfo>();

    public ProfilePicturesFragment() {
        isFirstLoad = true;
    }
    /**
     * Constructing the task copies allPictures and builds its dialog immediately, so this needs an
     * attached activity.
     */
    public void loadMore(){
        new LoadMorePicturesTask().execute();
    }
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_profile_picture, container, false);
        helper = new AppPrefs(getActivity());
        showLayout = (RelativeLayout)rootView.findViewById(R.id.profile_picture_showlayout);
        hideLayout = (RelativeLayout)rootView.findViewById(R.id.profile_picture_hidelayout);
        picturesList = (RecyclerView) rootView.findViewById(R.id.dummyfrag_scrollableview);
        picturesList.setLayoutManager(new LinearLayoutManager(getActivity().getBaseContext()));
        picturesList.setHasFixedSize(true);

        // Nothing is loaded when isFirstLoad is false or the store list is null.
        if(isFirstLoad && ContactStore.whatsAppContacts != null){
            if(ContactStore.whatsAppContacts.size() >0){
                System.out.println("Oncreate ProfilePicturesFragment: ContactStore.whatsAppContacts Size: " + ContactStore.whatsAppContacts.size());
                new LoadPicturesTask().execute();
            }
            else if(shownPictures.size() >0){
                adapter = new VisitorAdapter(getActivity(), allPictures);
                picturesList.setAdapter(adapter);
                updateVisibility();
            }else{
                System.out.println("Oncreate ProfilePicturesFragment: ContactStore.whatsAppContacts Size is 0");
                // Loads the contacts, then this tab's list from them.
                ContactUtils.LoadContactsTask loadContacts = new ContactUtils.LoadContactsTask(getActivity()) {
                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        // After contacts load, sampling runs only if the store gained entries;
                        // otherwise the inflated layouts stay as they are.
                        if(ContactStore.whatsAppContacts.size() >0){
                            new LoadPicturesTask().execute();
                        }
                    }
                };
                loadContacts.execute();
            }
        }

        return rootView;
    }

    /**
     * Besides the layouts, only visitedButton reflects this tab; the visitors and admires buttons
     * are hidden because they serve other tabs. Needs getActivity() to be a TabHomeActivity.
     */
    public void updateVisibility(){
        showLayout.setVisibility(shownPictures.size() > 0 ? View.VISIBLE : View.GONE);
        hideLayout.setVisibility(shownPictures.size() > 0 ? View.GONE : View.VISIBLE);
        TabHomeActivity home = (TabHomeActivity)getActivity();
        if(shownPictures.size() == allPictures.size())
            home.visitedButton.setVisibility(View.GONE);
        else
            home.visitedButton.setVisibility(View.VISIBLE);

        home.visitorsButton.setVisibility(View.GONE);
        home.admiresButton.setVisibility(View.GONE);
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Skipped until the first load succeeds, while the lists are still being filled.
        if (!isFirstLoad) {
            updateVisibility();
        }
    }
    private class LoadMorePicturesTask extends AsyncTask<Void, Void, Void> {
        // The next page is built in a copy; the shown adapter's list changes only on the UI thread.
        ArrayList<ContactInfo> morePictures = new ArrayList<ContactInfo>(allPictures);
        LoadMorePicturesTask() {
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
            // Uses a count of 0 here versus 5 in the first load; the displayed list is not touched
            // from this background thread.
            ContactUtils.getFixedRecords(shownPictures,morePictures,"Load More Profile Visited",0);
            Log.e("doInBackground()", "MainArraySize: " + morePictures.size());
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // The field is reassigned before updateVisibility so the button check compares
                // against the new list, and a new adapter is then built over it.
                allPictures = morePictures;
                loadMoreDialog.dismiss();
                updateVisibility();
                ContactUtils.printAllData(allPictures,"From on post LoadMore");
                adapter = new VisitorAdapter(getActivity(), allPictures);
                picturesList.setAdapter(adapter);
            }catch (Exception ex){
                Log.e("error2",""+ex.toString());
                ex.printStackTrace();
            }
        }
    }
    /**
     * Typed with String parameters and result, unlike the other tasks here, but neither is used:
     * it is executed without arguments and returns null.
     */
    private class LoadPicturesTask extends AsyncTask<String, Void, String> {
        LoadPicturesTask() {
            // The dialog is created when the task is constructed and shown later in onPreExecute
            // on the UI thread.
            loadDialog = new ProgressDialog(getActivity());
            loadDialog.setMessage("Loading Profiles Visited...");
            loadDialog.setCancelable(false);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadDialog.show();
        }
        @Override
        protected String doInBackground(String... f_url) {
            // Samples only the first half of the store, taking even indices. With 10 contacts the
            // bound is 5, so indices 0, 2 and 4 are taken. With a single contact the bound is 0
            // and nothing is taken.
            for(int i=0;i<(ContactStore.whatsAppContacts.size()/2);i++){
                if(i%2==0)
                    shownPictures.add(ContactStore.whatsAppContacts.get(i));
            }
            ContactUtils.getFixedRecords(shownPictures,allPictures,"LoadDataFromWhatsApp(ProfileVisited)",5);

            return null;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                loadDialog.dismiss();
                // An empty result keeps isFirstLoad true so a later view creation retries;
                // otherwise the adapter is installed and the flag cleared.
                if(shownPictures.size() == 0){
                    showLayout.setVisibility(View.GONE);
                    hideLayout.setVisibility(View.VISIBLE);
                    isFirstLoad = true;
                }else {
                    adapter = new VisitorAdapter(getActivity(), allPictures);
                    picturesList.setAdapter(adapter);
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
}
