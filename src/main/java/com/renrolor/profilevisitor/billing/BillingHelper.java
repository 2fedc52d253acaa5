/*
 * Binds the in-app billing service, then serves inventory queries and purchases through it once
 * setup has confirmed support for both one-time and subscription items. startSetup must succeed
 * before queryInventoryAsync or launchPurchaseFlow do any work; until then both report billing
 * unavailable. The bound service and the setupDone and disposed flags are shared between
 * main-thread service callbacks and the worker thread of an inventory query. launchPurchaseFlow
 * records one pending purchase (request code, item type, listener), which handleActivityResult
 * consumes once when the matching activity result arrives. dispose unbinds and clears that state,
 * after which late callbacks are dropped.
 */
package com.renrolor.profilevisitor.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the phone's in-app billing service (API 3): binds it, checks that billing is supported,
 * reads the owned purchases, starts the buy flow and reads its result. Every purchase must carry a
 * valid signature made with the key whose public half (base64, X.509) the helper is given.
 */
public class BillingHelper {

    private static final String TAG = "BillingHelper";

    /**
     * Passed as the API version to every service call, both the support checks and the purchase
     * calls.
     */
    private static final int API_VERSION = 3;
    /**
     * Bind action for the service intent; it is restricted to VENDING_PACKAGE so that only that
     * package can answer the bind.
     */
    private static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    private static final String VENDING_PACKAGE = "com.android.vending";
    private static final String ITEM_TYPE_INAPP = "inapp";
    /**
     * Setup checks this type as well as ITEM_TYPE_INAPP, so a device without subscription support
     * fails setup entirely.
     */
    private static final String ITEM_TYPE_SUBS = "subs";

    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    private static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    private static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    private static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    private static final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
    private static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    private static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    /**
     * Present in a getPurchases bundle when more owned items remain; queryPurchases passes it back
     * to fetch the next page.
     */
    private static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";

    // Response codes of the billing service
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    /**
     * Also used for local failures: no service to bind, or a call made before setup finished.
     */
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    // Response codes of the helper itself
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    /**
     * Helper codes are negative so they never fall in the 0..8 range that IabResult.describe looks
     * up in its table of service codes.
     */
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

    public interface OnSetupFinishedListener {
        void onSetupFinished(IabResult result);
    }

    public interface OnInventoryQueryListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(IabResult result, Purchase purchase);
    }

    /**
     * Binding and unbinding both go through this one context, so unbindService in dispose matches
     * the earlier bindService.
     */
    private final Context context;
    private final String packageName;
    private final String base64PublicKey;
    private boolean debugLogging = false;

    /**
     * Set and cleared on the main thread by the service callbacks, but read by the inventory
     * worker thread, hence volatile.
     */
    private volatile IInAppBillingService service;
    private ServiceConnection serviceConnection;
    /**
     * True only after both item types answered OK; it stays true after a disconnect, so callers
     * also check service for null.
     */
    private volatile boolean setupDone = false;
    /**
     * Once set, onServiceConnected and posted inventory callbacks do nothing.
     */
    private volatile boolean disposed = false;

    // The purchase whose result handleActivityResult waits for
    private int purchaseRequestCode;
    private String purchaseItemType;
    /**
     * A non-null listener marks a purchase as pending; handleActivityResult matches results
     * against purchaseRequestCode only while it is set.
     */
    private OnPurchaseFinishedListener purchaseListener;

    public BillingHelper(Context ctx, String base64PublicKey) {
        // Falls back to the given context when getApplicationContext returns null.
        Context appContext = ctx.getApplicationContext();
        this.context = appContext != null ? appContext : ctx;
        this.packageName = ctx.getPackageName();
        this.base64PublicKey = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    /**
     * Reports its result exactly once through the listener: synchronously when no service can be
     * bound, otherwise later from onServiceConnected, unless dispose ran first.
     */
    public void startSetup(final OnSetupFinishedListener listener) {
        logDebug("Starting in-app billing setup.");
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // A connection that arrives after dispose is ignored, so no service is stored and
                // the listener is never called.
                if (disposed) {
                    return;
                }
                logDebug("Billing service connected.");
                service = IInAppBillingService.Stub.asInterface(binder);
                IabResult result;
                try {
                    // Subscriptions are checked only if one-time items are supported, and the
                    // first non-OK code is what the listener sees; for example inapp 0 then subs 3
                    // gives a result with response 3 and setupDone left false.
                    int response = service.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_INAPP);
                    if (response == BILLING_RESPONSE_RESULT_OK) {
                        response = service.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_SUBS);
                    }
                    if (response == BILLING_RESPONSE_RESULT_OK) {
                        setupDone = true;
                        result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.");
                    } else {
                        result = new IabResult(response, "Error checking for billing v3 support.");
                    }
                } catch (RemoteException e) {
                    // A remote failure in either support check leaves setupDone false.
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION,
                            "RemoteException while setting up in-app billing.");
                }
                logDebug("Setup finished: " + result);
                if (listener != null) {
                    listener.onSetupFinished(result);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                logDebug("Billing service disconnected.");
                // setupDone is not reset here; later queries and purchases see the null service
                // and report billing unavailable.
                service = null;
            }
        };

        Intent intent = new Intent(BIND_ACTION).setPackage(VENDING_PACKAGE);
        // Binding is attempted only when some service answers the intent; an empty list skips
        // bindService and fails setup at once.
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        if (services != null && !services.isEmpty()
                && context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            // Stored only after a successful bind, so dispose never unbinds a connection that was
            // not bound.
            serviceConnection = connection;
            return;
        }
        // Reached when no service resolves or bindService returns false.
        Log.w(TAG, "No in-app billing service to bind.");
        if (listener != null) {
            listener.onSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    /**
     * Safe to call more than once: the connection is unbound only while stored, and the other
     * fields are simply cleared again.
     */
    public void dispose() {
        logDebug("Disposing.");
        // Set first, so a connection or posted inventory result arriving afterwards is dropped.
        disposed = true;
        setupDone = false;
        if (serviceConnection != null) {
            context.unbindService(serviceConnection);
            serviceConnection = null;
        }
        service = null;
        // Clearing the pending purchase makes a later handleActivityResult return false and notify
        // nobody.
        purchaseListener = null;
        purchaseItemType = null;
    }

    /**
     * Each call starts its own thread and runs the blocking query there, then hands the result and
     * inventory to the main thread; two overlapping calls have no defined order of delivery.
     */
    public void queryInventoryAsync(final OnInventoryQueryListener listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Filled on the worker thread and handed over only through the posted runnable, so
                // the listener receives it after it is complete.
                final Inventory inventory = new Inventory();
                final IabResult result = queryInventory(inventory);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener gets the inventory even when result is a failure; it may
                        // then hold purchases added before the error.
                        if (!disposed && listener != null) {
                            listener.onQueryInventoryFinished(result, inventory);
                        }
                    }
                });
            }
        }, "BillingHelper inventory").start();
    }

    private IabResult queryInventory(Inventory inventory) {
        // Read once into a local so a disconnect during the query cannot null the reference
        // between the check and the calls.
        IInAppBillingService svc = service;
        if (!setupDone || svc == null) {
            return new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing setup is not done.");
        }
        try {
            // Both item types go into the same inventory, subscriptions only if the one-time query
            // succeeded; for example inapp OK and subs returning 6 gives response 6 with the
            // one-time purchases already added.
            int response = queryPurchases(svc, ITEM_TYPE_INAPP, inventory);
            if (response == BILLING_RESPONSE_RESULT_OK) {
                response = queryPurchases(svc, ITEM_TYPE_SUBS, inventory);
            }
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return new IabResult(response, "Error refreshing inventory (querying owned items).");
            }
            return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
        } catch (RemoteException e) {
            return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
        } catch (JSONException e) {
            // A purchase JSON that fails to parse in Purchase's constructor aborts the whole query
            // here, including any remaining pages.
            return new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
        }
    }

    private int queryPurchases(IInAppBillingService svc, String itemType, Inventory inventory)
            throws RemoteException, JSONException {
        // A null token asks for the first page; each following call passes the token the previous
        // page returned.
        String continuationToken = null;
        do {
            logDebug("Querying owned items, item type: " + itemType);
            Bundle owned = svc.getPurchases(API_VERSION, packageName, itemType, continuationToken);
            int response = getResponseCode(owned);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                // Pages already processed stay in the inventory when a later page fails.
                Log.w(TAG, "getPurchases() failed: " + IabResult.describe(response));
                return response;
            }
            ArrayList<String> skus = owned.getStringArrayList(RESPONSE_INAPP_ITEM_LIST);
            ArrayList<String> dataList = owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
            ArrayList<String> signatureList = owned.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
            // The data and signature lists must pair up one to one; the sku list is only checked
            // for presence, since each sku is read from the purchase JSON itself.
            if (skus == null || dataList == null || signatureList == null
                    || dataList.size() != signatureList.size()) {
                Log.e(TAG, "getPurchases() returned incomplete purchase lists.");
                return IABHELPER_BAD_RESPONSE;
            }
            for (int i = 0; i < dataList.size(); i++) {
                String purchaseData = dataList.get(i);
                String signature = signatureList.get(i);
                // A purchase failing verification is logged and skipped while the rest of the page
                // is still processed.
                if (verifyPurchase(purchaseData, signature)) {
                    // Inventory keys purchases by sku, so a later purchase with the same sku
                    // replaces an earlier one, including across the two item types.
                    inventory.addPurchase(new Purchase(itemType, purchaseData));
                } else {
                    Log.w(TAG, "Purchase signature verification FAILED, not added: " + purchaseData);
                }
            }
            continuationToken = owned.getString(INAPP_CONTINUATION_TOKEN);
        } while (!TextUtils.isEmpty(continuationToken));
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * Every failure before the buy screen opens is reported synchronously through the listener; a
     * successful launch reports later, through handleActivityResult.
     */
    public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
                                   OnPurchaseFinishedListener listener, String extraData) {
        // Same single read as in queryInventory, so the null check and the getBuyIntent call use
        // the same reference.
        IInAppBillingService svc = service;
        if (!setupDone || svc == null) {
            finishPurchase(listener, new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing setup is not done."), null);
            return;
        }
        try {
            logDebug("Constructing buy intent for " + sku + ", item type: " + itemType);
            Bundle buyIntentBundle = svc.getBuyIntent(API_VERSION, packageName, sku, itemType, extraData);
            // A missing RESPONSE_CODE counts as OK, so an OK bundle without a buy intent is caught
            // by the null check below.
            int response = getResponseCode(buyIntentBundle);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                Log.e(TAG, "Unable to buy item, error response: " + IabResult.describe(response));
                finishPurchase(listener, new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
            if (pendingIntent == null) {
                finishPurchase(listener, new IabResult(IABHELPER_BAD_RESPONSE, "No buy intent returned."), null);
                return;
            }
            logDebug("Launching buy intent for " + sku + ". Request code: " + requestCode);
            // Recorded before launching so the result can be matched; a result carrying any other
            // request code is ignored by handleActivityResult.
            purchaseRequestCode = requestCode;
            purchaseItemType = itemType;
            purchaseListener = listener;
            // Uses an empty fill-in intent with zero flags; the purchase outcome comes back
            // through onActivityResult, which must forward to handleActivityResult.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            Log.e(TAG, "SendIntentException while launching purchase flow for sku " + sku, e);
            // Clears the pending state just recorded, since no result will come for a launch that
            // never started.
            purchaseListener = null;
            purchaseItemType = null;
            finishPurchase(listener, new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException while launching purchase flow for sku " + sku, e);
            finishPurchase(listener, new IabResult(IABHELPER_REMOTE_EXCEPTION,
                    "Remote exception while starting purchase flow"), null);
        }
    }

    /**
     * Returns false, touching nothing, when no purchase is pending or the code differs; otherwise
     * notifies the stored listener once and returns true.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (purchaseListener == null || requestCode != purchaseRequestCode) {
            return false;
        }
        OnPurchaseFinishedListener listener = purchaseListener;
        String itemType = purchaseItemType;
        // Cleared before any outcome is reported, so a second call with the same request code
        // returns false.
        purchaseListener = null;
        purchaseItemType = null;

        // Checked before the data null check, so a cancel with no data still reads as a user
        // cancel.
        if (resultCode == Activity.RESULT_CANCELED) {
            logDebug("Purchase canceled.");
            finishPurchase(listener, new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
            return true;
        }
        if (data == null) {
            Log.e(TAG, "Null data in IAB activity result.");
            finishPurchase(listener, new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        // Null extras give IABHELPER_BAD_RESPONSE; extras without RESPONSE_CODE give OK.
        int response = getResponseCode(data.getExtras());
        String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        String signature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);

        // Checks run in this order: any result code other than OK, then the service response, then
        // missing data or signature, then parsing and verification.
        if (resultCode != Activity.RESULT_OK) {
            Log.e(TAG, "Purchase failed. Result code: " + resultCode);
            finishPurchase(listener, new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE,
                    "Unknown purchase response."), null);
        } else if (response != BILLING_RESPONSE_RESULT_OK) {
            Log.e(TAG, "Purchase failed: " + IabResult.describe(response));
            finishPurchase(listener, new IabResult(response, "Problem purchasing item."), null);
        } else if (purchaseData == null || signature == null) {
            Log.e(TAG, "IAB returned null purchase data or signature.");
            finishPurchase(listener, new IabResult(IABHELPER_BAD_RESPONSE,
                    "IAB returned null purchaseData or dataSignature"), null);
        } else {
            Purchase purchase;
            try {
                // Parsed before verification so the failure message can name the sku; a parse
                // failure is reported as a bad response without checking the signature.
                purchase = new Purchase(itemType, purchaseData);
            } catch (JSONException e) {
                Log.e(TAG, "Failed to parse purchase data.", e);
                finishPurchase(listener, new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
                return true;
            }
            if (verifyPurchase(purchaseData, signature)) {
                logDebug("Purchase signature successfully verified.");
                finishPurchase(listener, new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
            } else {
                Log.w(TAG, "Purchase signature verification FAILED for sku " + purchase.getSku());
                // Unlike the other failures, this one still passes the parsed purchase to the
                // listener.
                finishPurchase(listener, new IabResult(IABHELPER_VERIFICATION_FAILED,
                        "Signature verification failed for sku " + purchase.getSku()), purchase);
            }
        }
        return true;
    }

    private void finishPurchase(OnPurchaseFinishedListener listener, IabResult result, Purchase purchase) {
        // A null listener is allowed; the outcome is then only logged.
        if (listener != null) {
            listener.onPurchaseFinished(result, purchase);
        }
    }

    // The service leaves RESPONSE_CODE out when it is OK; some versions send it as a long.
    private static int getResponseCode(Bundle bundle) {
        // A null bundle, as from an intent with no extras, counts as a bad response, not as OK.
        if (bundle == null) {
            return IABHELPER_BAD_RESPONSE;
        }
        Object code = bundle.get(RESPONSE_CODE);
        if (code == null) {
            return BILLING_RESPONSE_RESULT_OK;
        } else if (code instanceof Integer) {
            return ((Integer) code).intValue();
        } else if (code instanceof Long) {
            // Narrowed to int; for example a Long 7 gives 7.
            return (int) ((Long) code).longValue();
        }
        // Any other type, such as a String, is treated as a bad response.
        Log.e(TAG, "Unexpected type for RESPONSE_CODE: " + code.getClass().getName());
        return IABHELPER_BAD_RESPONSE;
    }

    // True when signature is a valid SHA1withRSA signature of signedData by the app's key.
    private boolean verifyPurchase(String signedData, String signature) {
        // Null or empty data or signature never verifies.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            Log.w(TAG, "Purchase data or signature missing.");
            return false;
        }
        PublicKey key;
        try {
            // The key is decoded again on each verification; malformed base64 throws
            // IllegalArgumentException, caught below, so every purchase then fails verification.
            byte[] keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
            key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            Log.e(TAG, "The billing public key can't be decoded: " + e);
            return false;
        }
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // Verifies the exact UTF-8 bytes of the JSON string as received, so the string must
            // not be re-serialized before this call.
            verifier.update(signedData.getBytes("UTF-8"));
            // A malformed base64 signature throws IllegalArgumentException and yields false
            // instead of propagating.
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (IllegalArgumentException | GeneralSecurityException | UnsupportedEncodingException e) {
            Log.e(TAG, "Purchase signature can't be checked: " + e);
            return false;
        }
    }

    private void logDebug(String message) {
        // Only debug messages depend on this flag; warnings and errors are always logged.
        if (debugLogging) {
            Log.d(TAG, message);
        }
    }
}
