// Stand-in for the OneSignal push SDK's entry point. Its server can't be reached, so no
// notification comes on its own: init keeps the app's opened-notification handler, and
// notificationOpened(...) hands a delivered, opened notification to it.
package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

public final class OneSignal {

    private static NotificationOpenedHandler handler;

    private OneSignal() {
    }

    /**
     * Starts the set-up for the given context.
     */
    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    /**
     * Hands an opened notification with the given additional data and action to the handler that
     * init registered. Without a registered handler nothing happens.
     */
    public static void notificationOpened(JSONObject additionalData, OSNotificationAction.ActionType actionType,
                                          String buttonId) {
        NotificationOpenedHandler current = handler;
        if (current == null) {
            return;
        }
        OSNotificationOpenResult result = new OSNotificationOpenResult(
                new OSNotification(new OSNotificationPayload(additionalData)),
                new OSNotificationAction(actionType, buttonId));
        current.notificationOpened(result);
    }

    /**
     * Told when the user opens a notification.
     */
    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public static class Builder {

        final Context context;
        NotificationOpenedHandler handler;
        /**
         * Whether to ask for the location on start. No prompt is shown here, so nothing reads it.
         */
        boolean promptLocation;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.handler = handler;
            return this;
        }

        public Builder autoPromptLocation(boolean promptLocation) {
            this.promptLocation = promptLocation;
            return this;
        }

        /**
         * Finishes the set-up: the handler becomes the one opened notifications go to.
         */
        public void init() {
            OneSignal.handler = handler;
        }
    }
}
