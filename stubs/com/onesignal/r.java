// Stand-in for the OneSignal push SDK's action types: how a notification was opened.
package com.onesignal;

public final class r {

    private r() {
    }

    public enum a {
        Opened,
        ActionTaken
    }
}
