// Stand-in for the OneSignal push SDK's entry point. Its server can't be reached, so no
// notification comes on its own: init keeps the app's opened-notification handler, and
// notificationOpened(...) hands a delivered, opened notification to it.
package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

public final class z {

    private static f handler;

    private z() {
    }

    /**
     * Starts the set-up for the given context.
     */
    public static Builder a(Context context) {
        return new Builder(context);
    }

    /**
     * Hands an opened notification with the given additional data and action to the handler that
     * init registered. Without a registered handler nothing happens.
     */
    public static void notificationOpened(JSONObject additionalData, r.a actionType, String buttonId) {
        f current = handler;
        if (current == null) {
            return;
        }
        s result = new s(new s.Notification(new s.Payload(additionalData)),
                new s.Action(actionType, buttonId));
        current.a(result);
    }

    /**
     * Told when the user opens a notification.
     */
    public interface f {
        void a(s result);
    }

    public static class Builder {

        final Context context;
        f handler;
        /**
         * The setting the app turns on. No notification is shown here, so nothing reads it.
         */
        boolean setting;

        Builder(Context context) {
            this.context = context;
        }

        /**
         * Sets the opened-notification handler.
         */
        public Builder a(f handler) {
            this.handler = handler;
            return this;
        }

        public Builder a(boolean setting) {
            this.setting = setting;
            return this;
        }

        /**
         * Finishes the set-up: the handler becomes the one opened notifications go to.
         */
        public void a() {
            z.handler = handler;
        }
    }
}
