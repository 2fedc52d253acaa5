/*
 * Stands in for the Play Store's in-app billing service on the phone (the service behind the
 * action com.android.vending.billing.InAppBillingService.BIND in package com.android.vending).
 * It answers unpaid: billing API 3 is supported, getPurchases returns only the purchases a test put
 * in with addPurchase (none otherwise), and getBuyIntent always answers "billing unavailable" with no
 * buy intent, so no purchase is ever made. The last buy request is kept for tests to read.
 * onBind touches no context, so new InAppBillingStandIn().onBind(null) works without a started service.
 */
package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

public class InAppBillingStandIn extends Service {

    private static final int RESULT_OK = 0;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;

    // The last getBuyIntent request that reached the service (null until one does)
    public static volatile String lastBuySku;
    public static volatile String lastBuyType;
    public static volatile String lastBuyPayload;

    // Purchases given by tests: {type, purchase JSON, signature}
    private static final List<String[]> purchases = new ArrayList<String[]>();

    /** Makes getPurchases of the given type ("inapp" or "subs") report this purchase. */
    public static void addPurchase(String type, String purchaseJson, String signature) {
        synchronized (purchases) {
            purchases.add(new String[]{type, purchaseJson, signature});
        }
    }

    /** Forgets the purchases and the last buy request. */
    public static void reset() {
        synchronized (purchases) {
            purchases.clear();
        }
        lastBuySku = null;
        lastBuyType = null;
        lastBuyPayload = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new IInAppBillingService.Stub() {
            @Override
            public int isBillingSupported(int apiVersion, String packageName, String type) {
                return apiVersion == 3 ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                                       String developerPayload) {
                lastBuySku = sku;
                lastBuyType = type;
                lastBuyPayload = developerPayload;
                Bundle answer = new Bundle();
                answer.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
                return answer;
            }

            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
                ArrayList<String> skus = new ArrayList<String>();
                ArrayList<String> dataList = new ArrayList<String>();
                ArrayList<String> signatureList = new ArrayList<String>();
                synchronized (purchases) {
                    for (String[] purchase : purchases) {
                        if (purchase[0].equals(type)) {
                            skus.add(productId(purchase[1]));
                            dataList.add(purchase[1]);
                            signatureList.add(purchase[2]);
                        }
                    }
                }
                Bundle answer = new Bundle();
                answer.putInt("RESPONSE_CODE", RESULT_OK);
                answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
                answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", dataList);
                answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatureList);
                return answer;
            }
        };
    }

    private static String productId(String purchaseJson) {
        try {
            return new org.json.JSONObject(purchaseJson).optString("productId");
        } catch (org.json.JSONException e) {
            return "";
        }
    }
}
