// Stand-in for the push service's SDK (com.onesignal): the app registers its two handlers and
// OneSignal.deliver hands them a notification as the push server would.
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotification notification;
    public OSNotificationAction action;
}
