/*
 * Runs the in-app billing flow for four products identified by SKU strings. onCreate builds a
 * BillingHelper and starts setup. The setup callback queries the inventory, and the inventory
 * callback records in public Boolean flags which products the user already owns. The purchase
 * callback sets the matching flag, stores it in AppPrefs and thanks the user. Each callback first
 * checks iabHelper for null: onDestroy disposes and nulls it, so a callback arriving later does
 * nothing.
 */
package com.renrolor.profilevisitor;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.renrolor.profilevisitor.util.AppPrefs;
import com.renrolor.profilevisitor.billing.BillingHelper;
import com.renrolor.profilevisitor.billing.BillingHelper.OnInventoryQueryListener;
import com.renrolor.profilevisitor.billing.BillingHelper.OnPurchaseFinishedListener;
import com.renrolor.profilevisitor.billing.BillingHelper.OnSetupFinishedListener;
import com.renrolor.profilevisitor.billing.IabResult;
import com.renrolor.profilevisitor.billing.Inventory;
import com.renrolor.profilevisitor.billing.Purchase;

public class SubscriptionActivity extends AppCompatActivity {
   /**
    * Null before onCreate and after onDestroy; every callback and onActivityResult test this
    * before using it.
    */
   public BillingHelper iabHelper;
   AppPrefs prefs;
   boolean setupComplete = false;
   /**
    * The ownership flags start false and become true only from a found purchase or a successful
    * purchase callback.
    */
   public Boolean removeAdsPurchased = false;
   public Boolean visitedPurchased = false;
   public Boolean visitorPurchased = false;
   public Boolean admirePurchased = false;
   OnInventoryQueryListener inventoryListener;
   /**
    * Created once in the constructor and used for every finished purchase; its callback writes
    * both the flags and AppPrefs.
    */
   public OnPurchaseFinishedListener purchaseListener;

   public SubscriptionActivity() {
      // The listeners are built here, so they already exist when setup finishes and the inventory
      // query needs one.
      this.inventoryListener = new SubscriptionActivity.InventoryListener();
      this.purchaseListener = new SubscriptionActivity.PurchaseListener();
   }

   /**
    * Logs the message, then shows it to the user with an "Error: " prefix.
    */
   void showError(String message) {
      Log.e("Watsap_profile_views", "**** TrivialDrive Error: " + message);
      this.showAlert("Error: " + message);
   }

   boolean verifyPurchase(Purchase purchase) {
      // The payload is read but never checked, so every purchase is accepted.
      purchase.getDeveloperPayload();
      return true;
   }

   /**
    * The OK button has no listener, so tapping it only dismisses the dialog.
    */
   void showAlert(String message) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setMessage(message);
      builder.setNeutralButton("OK", null);
      Log.d("Watsap_profile_views", "Showing alert dialog: " + message);
      builder.create().show();
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      Log.d("Watsap_profile_views", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
      // With no helper, the result is dropped and is not passed on to super either.
      if(this.iabHelper == null) {
         ;
      } else if(this.iabHelper.handleActivityResult(requestCode, resultCode, data)) {
         Log.d("Watsap_profile_views", "onActivityResult handled by IABUtil.");
      } else {
         super.onActivityResult(requestCode, resultCode, data);
      }
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.prefs = new AppPrefs(this);
      Log.e("Watsap_profile_views", "Creating IAB helper.");
      String publicKey = "YOUR_BASE64_PUBLIC_KEY";
      this.iabHelper = new BillingHelper(this, publicKey);
      this.iabHelper.enableDebugLogging(true);
      Log.e("Watsap_profile_views", "Starting setup.");
      // Setup is asynchronous; the result arrives in SetupListener, which then starts the
      // inventory query.
      this.iabHelper.startSetup(new SubscriptionActivity.SetupListener());
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      Log.d("Watsap_profile_views", "Destroying helper.");
      // The field is nulled after dispose so that callbacks still pending find null and return
      // without touching the helper.
      if(this.iabHelper != null) {
         this.iabHelper.dispose();
         this.iabHelper = null;
      }
   }

   class InventoryListener implements OnInventoryQueryListener {
      @Override
      public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
         Log.d("Watsap_profile_views", "Query inventory finished.");
         // The activity was destroyed while the query ran, so the result is ignored.
         if(SubscriptionActivity.this.iabHelper == null) {
            ;
         } else if(result.isFailure()) {
            SubscriptionActivity.this.showError("Failed to query inventory: " + result);
         } else {
            Log.d("Watsap_profile_views", "Query inventory was successful.");
            // A null purchase counts as not owned. For example, a null result here sets
            // removeAdsPurchased to false and logs "DOES NOT HAVE". Only the in-memory flags
            // change in this callback; AppPrefs is written only on a new purchase.
            Purchase removeAdsPurchase = inventory.getPurchase("co_who_whatsapp_profile_ads");
            SubscriptionActivity removeAdsActivity = SubscriptionActivity.this;
            boolean hasRemoveAds;
            if(removeAdsPurchase != null && SubscriptionActivity.this.verifyPurchase(removeAdsPurchase)) {
               hasRemoveAds = true;
            } else {
               hasRemoveAds = false;
            }

            removeAdsActivity.removeAdsPurchased = Boolean.valueOf(hasRemoveAds);
            // A one-element array is passed as the varargs of String.format to fill the single %s.
            Object[] removeAdsArgs = new Object[]{null};
            String removeAdsState;
            if(SubscriptionActivity.this.removeAdsPurchased.booleanValue()) {
               removeAdsState = "HAS";
            } else {
               removeAdsState = "DOES NOT HAVE";
            }

            removeAdsArgs[0] = removeAdsState;
            Log.d("Watsap_profile_views", String.format("User %s Remove Ads subscription.", removeAdsArgs));
            // The same owned-and-verified check is repeated for each of the remaining three SKUs,
            // each setting its own flag.
            Purchase visitedPurchase = inventory.getPurchase("co_who_whatsapp_profile_visited");
            SubscriptionActivity visitedActivity = SubscriptionActivity.this;
            boolean hasVisited;
            if(visitedPurchase != null && SubscriptionActivity.this.verifyPurchase(visitedPurchase)) {
               hasVisited = true;
            } else {
               hasVisited = false;
            }

            visitedActivity.visitedPurchased = Boolean.valueOf(hasVisited);
            Object[] visitedArgs = new Object[]{null};
            String visitedState;
            if(SubscriptionActivity.this.visitedPurchased.booleanValue()) {
               visitedState = "HAS";
            } else {
               visitedState = "DOES NOT HAVE";
            }

            visitedArgs[0] = visitedState;
            Log.d("Watsap_profile_views", String.format("User %s Visitor subscription.", visitedArgs));
            Purchase visitorPurchase = inventory.getPurchase("co_who_whatsapp_profilevisitor");
            SubscriptionActivity visitorActivity = SubscriptionActivity.this;
            boolean hasVisitor;
            if(visitorPurchase != null && SubscriptionActivity.this.verifyPurchase(visitorPurchase)) {
               hasVisitor = true;
            } else {
               hasVisitor = false;
            }

            visitorActivity.visitorPurchased = Boolean.valueOf(hasVisitor);
            Object[] visitorArgs = new Object[]{null};
            String visitorState;
            if(SubscriptionActivity.this.visitorPurchased.booleanValue()) {
               visitorState = "HAS";
            } else {
               visitorState = "DOES NOT HAVE";
            }

            visitorArgs[0] = visitorState;
            Log.d("Watsap_profile_views", String.format("User %s Visitor subscription.", visitorArgs));
            Purchase admirePurchase = inventory.getPurchase("co_who_whatsapp_profileadmires");
            SubscriptionActivity admireActivity = SubscriptionActivity.this;
            boolean hasAdmire;
            if(admirePurchase != null && SubscriptionActivity.this.verifyPurchase(admirePurchase)) {
               hasAdmire = true;
            } else {
               hasAdmire = false;
            }

            admireActivity.admirePurchased = Boolean.valueOf(hasAdmire);
            Object[] admireArgs = new Object[]{null};
            String admireState;
            if(SubscriptionActivity.this.admirePurchased.booleanValue()) {
               admireState = "HAS";
            } else {
               admireState = "DOES NOT HAVE";
            }

            admireArgs[0] = admireState;
            // After this last log line the query is done; nothing else is updated here.
            Log.d("Watsap_profile_views", String.format("User %s Admire subscription.", admireArgs));
            Log.d("Watsap_profile_views", "Initial inventory query finished; enabling main UI.");
         }
      }
   }

   class PurchaseListener implements OnPurchaseFinishedListener {
      @Override
      public void onPurchaseFinished(IabResult result, Purchase purchase) {
         // The result and the purchase are logged before any checks, so even failed purchases
         // appear in the log.
         Object[] finishedArgs = new Object[]{result, purchase};
         Log.d("Watsap_profile_views", String.format("Purchase finished: %s, purchase: %s", finishedArgs));
         // A purchase finishing after onDestroy is ignored.
         if(SubscriptionActivity.this.iabHelper == null) {
            ;
         } else if(result.isFailure()) {
            Object[] errorArgs = new Object[]{result};
            SubscriptionActivity.this.showError(String.format("Error purchasing: %s", errorArgs));
         } else if(!SubscriptionActivity.this.verifyPurchase(purchase)) {
            SubscriptionActivity.this.showError("Error purchasing. Authenticity verification failed.");
         } else {
            Log.d("Watsap_profile_views", "Purchase successful.");
            // The SKU is matched against the same four strings as the inventory query. A success
            // with any other SKU is only logged.
            if(purchase.getSku().equals("co_who_whatsapp_profile_ads")) {
               Log.d("Watsap_profile_views", "Remove Ads subscription purchased.");
               SubscriptionActivity.this.showAlert("Thank you for your purchase to remove ads.");
               // The flag is set in memory and also saved through setAdsEnabled, then the activity
               // restarts with its current intent.
               SubscriptionActivity.this.removeAdsPurchased = Boolean.valueOf(true);
               SubscriptionActivity.this.prefs.setAdsEnabled(Boolean.valueOf(true));
               String statusText = "" + SubscriptionActivity.this.removeAdsPurchased;
               Log.e("purchases satus code", statusText);
               Intent intent = SubscriptionActivity.this.getIntent();
               // finish followed by startActivity recreates the activity, so onCreate builds a new
               // helper and queries the inventory again.
               SubscriptionActivity.this.finish();
               SubscriptionActivity.this.startActivity(intent);
            } else if(purchase.getSku().equals("co_who_whatsapp_profile_visited")) {
               Log.d("Watsap_profile_views", "Visited subscription purchased.");
               SubscriptionActivity.this.showAlert("Thank you for subscribing to Visited!");
               SubscriptionActivity.this.visitedPurchased = Boolean.valueOf(true);
               // The flag set just above is passed on, so the stored value is always true on this
               // path.
               SubscriptionActivity.this.prefs.setVisited(SubscriptionActivity.this.visitedPurchased);
            } else if(purchase.getSku().equals("co_who_whatsapp_profilevisitor")) {
               Log.d("Watsap_profile_views", "Visitor subscription purchased.");
               SubscriptionActivity.this.showAlert("Thank you for subscribing to Visitors!");
               SubscriptionActivity.this.visitorPurchased = Boolean.valueOf(true);
               SubscriptionActivity.this.prefs.setVisitor(SubscriptionActivity.this.visitorPurchased);
            } else if(purchase.getSku().equals("co_who_whatsapp_profileadmires")) {
               Log.d("Watsap_profile_views", "Admire subscription purchased.");
               SubscriptionActivity.this.showAlert("Thank you for subscribing to Admire!");
               SubscriptionActivity.this.admirePurchased = Boolean.valueOf(true);
               SubscriptionActivity.this.prefs.setAdmire(SubscriptionActivity.this.admirePurchased);
            }
         }

      }
   }

   class SetupListener implements OnSetupFinishedListener {
      @Override
      public void onSetupFinished(IabResult result) {
         Log.e("Watsap_profile_views", "Setup finished.");
         // If setup fails, no inventory query starts and every flag stays false.
         if(!result.isSuccess()) {
            SubscriptionActivity.this.showError("Problem setting up in-app billing: " + result);
         } else if(SubscriptionActivity.this.iabHelper == null) {
            ;
         } else {
            Log.e("Watsap_profile_views", "Setup successful. Querying inventory.");
            // The query runs asynchronously, and its result goes to InventoryListener.
            SubscriptionActivity.this.iabHelper.queryInventoryAsync(SubscriptionActivity.this.inventoryListener);
         }
      }
   }
}
