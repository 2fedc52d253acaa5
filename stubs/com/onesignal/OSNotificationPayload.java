// Stand-in for the OneSignal push SDK's notification payload: only its additional data.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {

    /**
     * The payload's additional data, or null when it has none.
     */
    public JSONObject additionalData;

    OSNotificationPayload(JSONObject additionalData) {
        this.additionalData = additionalData;
    }
}
