/*
 * Pairs a response code with a message, counting only code 0 as success, and turns codes into
 * labels for toString and for BillingHelper's logs.
 */
package com.renrolor.profilevisitor.billing;

/**
 * The outcome of a billing operation: the service's (or the helper's own) response code and a
 * message for people.
 */
public class IabResult {

    // Descriptions of the billing service's response codes 0..8.
    private static final String[] SERVICE_RESPONSES = {
            "OK", "User Canceled", "Service Unavailable", "Billing Unavailable", "Item Unavailable",
            "Developer Error", "Error", "Item Already Owned", "Item Not Owned"};

    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    /**
     * Any non-zero code, service or helper, is a failure.
     */
    public boolean isSuccess() {
        return response == BillingHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response: " + describe(response) + ")";
    }

    /**
     * Service codes 0..8 take their label from the table, helper codes from the switch; for
     * example 3 gives "3:Billing Unavailable", -1002 gives "-1002:Bad response received" and 9
     * gives "9:Unknown".
     */
    static String describe(int response) {
        if (response >= 0 && response < SERVICE_RESPONSES.length) {
            return response + ":" + SERVICE_RESPONSES[response];
        }
        switch (response) {
            case BillingHelper.IABHELPER_REMOTE_EXCEPTION:
                return response + ":Remote exception";
            case BillingHelper.IABHELPER_BAD_RESPONSE:
                return response + ":Bad response received";
            case BillingHelper.IABHELPER_VERIFICATION_FAILED:
                return response + ":Purchase signature verification failed";
            case BillingHelper.IABHELPER_SEND_INTENT_FAILED:
                return response + ":Send intent failed";
            case BillingHelper.IABHELPER_USER_CANCELLED:
                return response + ":User cancelled";
            case BillingHelper.IABHELPER_UNKNOWN_PURCHASE_RESPONSE:
                return response + ":Unknown purchase response";
            default:
                return response + ":Unknown";
        }
    }
}
