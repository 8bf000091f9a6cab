// Stand-in for the push service's SDK (com.onesignal): the app registers its two handlers and
// OneSignal.deliver hands them a notification as the push server would.
package com.onesignal;

public class OSNotificationAction {
    public final ActionType type;
    public final String actionID;

    public enum ActionType { Opened, ActionTaken }

    // actionID names the tapped button; it is null for a tap on the notification itself.
    public OSNotificationAction(ActionType type, String actionID) {
        this.type = type;
        this.actionID = actionID;
    }
}
