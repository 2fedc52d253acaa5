// Stand-in for the OneSignal push SDK's open result: the opened notification and the action taken.
package com.onesignal;

public class OSNotificationOpenResult {

    public OSNotification notification;
    /**
     * What the user did to open it.
     */
    public OSNotificationAction action;

    OSNotificationOpenResult(OSNotification notification, OSNotificationAction action) {
        this.notification = notification;
        this.action = action;
    }
}
