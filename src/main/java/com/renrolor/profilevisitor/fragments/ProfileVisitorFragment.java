/*
 * Shows the profile-visitors tab: a RecyclerView over allVisitors, built from every third contact
 * in the shared ContactStore.whatsAppContacts list. On first creation, onCreateView starts
 * LoadVisitorsTask, running a contacts load before it when the store is empty. That task fills
 * shownVisitors in the background, passes both lists to ContactUtils.getFixedRecords, then
 * installs the adapter on the UI thread. loadMore runs LoadMoreVisitorsTask on a copy of
 * allVisitors that replaces it when done. updateVisibility switches between the list and empty
 * layouts and sets the host TabHomeActivity's buttons.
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
import com.renrolor.profilevisitor.adapter.VisitorRecyclerAdapter;
import com.renrolor.profilevisitor.util.ContactInfo;
import com.renrolor.profilevisitor.util.ContactUtils;
import com.renrolor.profilevisitor.util.ContactStore;

import java.util.ArrayList;

public class ProfileVisitorFragment extends Fragment{

    RecyclerView visitorsList;
    ProgressDialog loadDialog;
    VisitorRecyclerAdapter adapter;
    /**
     * True until a load produces visitors; it decides whether onCreateView loads and whether
     * setUserVisibleHint refreshes the buttons.
     */
    public boolean isFirstLoad = false;
    RelativeLayout hideLayout,showLayout;

    /**
     * When these two lists have equal sizes, visitorsButton is hidden.
     */
    ArrayList<ContactInfo> shownVisitors = new ArrayList<ContactInfo>();
    ArrayList<ContactInfo> allVisitors = new ArrayList<ContactInfo>();

    public ProfileVisitorFragment() {
        isFirstLoad = true;
    }
    /**
     * Unlike the other tabs, this load-more shows no progress dialog.
     */
    public void loadMore(){
        new LoadMoreVisitorsTask().execute();
    }
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_profile_visitor, container, false);
        showLayout = (RelativeLayout)rootView.findViewById(R.id.profilevisitor_showlayout);
        hideLayout = (RelativeLayout)rootView.findViewById(R.id.profilevisitor_hidelayout);
        visitorsList = (RecyclerView)rootView.findViewById(R.id.profilevisitor_list_scrollableview);
        visitorsList.setLayoutManager(new LinearLayoutManager(getActivity().getBaseContext()));
        visitorsList.setHasFixedSize(true);

        // With isFirstLoad false, the new view is inflated but this method sets no adapter on it.
        if(isFirstLoad && ContactStore.whatsAppContacts != null){
            if(ContactStore.whatsAppContacts.size() >0){
                System.out.println("Oncreate : ContactStore.whatsAppContacts Size: " + ContactStore.whatsAppContacts.size());
                new LoadVisitorsTask().execute();
            }
            else if(shownVisitors.size() >0){
                adapter = new VisitorRecyclerAdapter(getActivity(), allVisitors);
                visitorsList.setAdapter(adapter);
                updateVisibility();
            }else{
                System.out.println("Oncreate : ContactStore.whatsAppContacts Size is 0");
                // Loads the contacts, then this tab's list from them.
                ContactUtils.LoadContactsTask loadContacts = new ContactUtils.LoadContactsTask(getActivity()) {
                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        // The store is checked again because the contacts load may find none, in
                        // which case no visitors task runs.
                        if(ContactStore.whatsAppContacts.size() >0){
                            new LoadVisitorsTask().execute();
                        }
                    }
                };
                loadContacts.execute();
            }
        }
        return rootView;
    }
    /**
     * visitorsButton is this tab's load-more button, and the other two are hidden because they
     * serve other tabs. getActivity() must be a TabHomeActivity.
     */
    public void updateVisibility(){
        showLayout.setVisibility(shownVisitors.size() > 0 ? View.VISIBLE : View.GONE);
        hideLayout.setVisibility(shownVisitors.size() > 0 ? View.GONE : View.VISIBLE);
        TabHomeActivity home = (TabHomeActivity)getActivity();
        if(shownVisitors.size() == allVisitors.size())
            home.visitorsButton.setVisibility(View.GONE);
        else
            home.visitorsButton.setVisibility(View.VISIBLE);

        home.visitedButton.setVisibility(View.GONE);
        home.admiresButton.setVisibility(View.GONE);
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs only after a successful first load, once the lists are filled.
        if (!isFirstLoad) {
            updateVisibility();

        }
    }
    /**
     * The dialog is created in onPreExecute, unlike the tasks that build it in their constructor.
     */
    private class LoadVisitorsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadDialog = new ProgressDialog(getActivity());
            loadDialog.setMessage("Loading Visitors...");
            loadDialog.setCancelable(false);
            loadDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Takes indices 0, 3, 6 and so on; with 10 contacts that is 0, 3, 6 and 9, four
            // entries, appended to whatever shownVisitors already holds.
            for(int i=0;i<ContactStore.whatsAppContacts.size();i++){
                if(i%3==0)
                    shownVisitors.add(ContactStore.whatsAppContacts.get(i));
            }
            // The count passed here is 5, against 0 when loading more.
            ContactUtils.getFixedRecords(shownVisitors,allVisitors,"LoadVisitors",5);
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                loadDialog.dismiss();
                // Keeping isFirstLoad true on an empty result lets a later onCreateView try again.
                if(shownVisitors.size() == 0){
                    showLayout.setVisibility(View.GONE);
                    hideLayout.setVisibility(View.VISIBLE);
                    isFirstLoad = true;
                }else{
                    adapter = new VisitorRecyclerAdapter(getActivity(), allVisitors);
                    visitorsList.setAdapter(adapter);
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
     * The task is constructed on the caller's thread, so the copy of allVisitors is taken there,
     * before doInBackground runs.
     */
    private class LoadMoreVisitorsTask extends AsyncTask<Void, Void, Void> {
        // The next page is built in a copy; the shown adapter's list changes only on the UI thread.
        ArrayList<ContactInfo> moreVisitors = new ArrayList<ContactInfo>(allVisitors);
        @Override
        protected Void doInBackground(Void... voids) {
            ContactUtils.getFixedRecords(shownVisitors,moreVisitors,"LoadVisitors Load More",0);
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // allVisitors is reassigned first, so updateVisibility compares shownVisitors with
                // the new list; a new adapter is then built over the replaced list.
                allVisitors = moreVisitors;
                updateVisibility();
                ContactUtils.printAllData(allVisitors,"From on post LoadMore");
                adapter = new VisitorRecyclerAdapter(getActivity(), allVisitors);
                visitorsList.setAdapter(adapter);
            }catch (Exception ex){
                Log.e("error2",""+ex.toString());
                ex.printStackTrace();
            }
        }
    }
}
