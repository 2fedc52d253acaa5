// Stand-in for the OneSignal push SDK's notification action: how a notification was opened.
package com.onesignal;

public class OSNotificationAction {

    public ActionType type;
    /**
     * The id of the pressed button, or null when the notification itself was opened.
     */
    public String actionID;

    OSNotificationAction(ActionType type, String actionID) {
        this.type = type;
        this.actionID = actionID;
    }

    public enum ActionType {
        Opened,
        ActionTaken
    }
}
