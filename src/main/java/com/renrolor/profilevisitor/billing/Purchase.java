/*
 * Parses the purchase JSON once in its constructor into immutable fields; missing keys become
 * empty strings or zero, so only malformed JSON makes construction fail. getSku keys the inventory
 * and names the item in verification logs.
 */
package com.renrolor.profilevisitor.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the billing service signs it, read from its JSON; the item type ("inapp" or
 * "subs") is the one it was bought or queried as.
 */
public class Purchase {

    /**
     * Not read from the JSON; it is the type the purchase was bought as or queried under.
     */
    private final String itemType;
    private final String orderId;
    private final String packageName;
    private final String sku;
    private final long purchaseTime;
    private final int purchaseState;
    private final String developerPayload;
    private final String token;

    /**
     * The opt methods fill defaults instead of throwing, so "{}" gives sku "", purchaseTime 0 and
     * purchaseState 0; only text that is not a JSON object throws JSONException.
     */
    public Purchase(String itemType, String jsonPurchaseInfo) throws JSONException {
        this.itemType = itemType;
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        orderId = json.optString("orderId");
        packageName = json.optString("packageName");
        // The sku comes from the productId key.
        sku = json.optString("productId");
        purchaseTime = json.optLong("purchaseTime");
        purchaseState = json.optInt("purchaseState");
        developerPayload = json.optString("developerPayload");
        token = json.optString("purchaseToken");
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    @Override
    public String toString() {
        return "Purchase(" + itemType + "): sku " + sku + ", order " + orderId + ", package " + packageName
                + ", time " + purchaseTime + ", state " + purchaseState + ", payload " + developerPayload
                + ", token " + token;
    }
}
