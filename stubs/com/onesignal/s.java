// Stand-in for the OneSignal push SDK's open result: the opened notification and the action taken.
package com.onesignal;

import org.json.JSONObject;

public class s {

    /**
     * The notification that was opened.
     */
    public Notification a;
    /**
     * What the user did to open it.
     */
    public Action b;

    s(Notification notification, Action action) {
        this.a = notification;
        this.b = action;
    }

    public static class Notification {

        /**
         * The notification's payload.
         */
        public Payload d;

        Notification(Payload payload) {
            this.d = payload;
        }
    }

    public static class Payload {

        /**
         * The payload's additional data, or null when it has none.
         */
        public JSONObject d;

        Payload(JSONObject additionalData) {
            this.d = additionalData;
        }
    }

    public static class Action {

        /**
         * The action type.
         */
        public r.a a;
        /**
         * The id of the pressed button, or null when the notification itself was opened.
         */
        public String b;

        Action(r.a type, String buttonId) {
            this.a = type;
            this.b = buttonId;
        }
    }
}
