// Stand-in for the push service's SDK (com.onesignal): the app registers its two handlers and
// OneSignal.deliver hands them a notification as the push server would.
package com.onesignal;

import org.json.JSONObject;

public class OneSignal {
    private static NotificationOpenedHandler openedHandler;
    private static NotificationReceivedHandler receivedHandler;

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    public static void setNotificationOpenedHandler(NotificationOpenedHandler handler) {
        openedHandler = handler;
    }

    public static void setNotificationReceivedHandler(NotificationReceivedHandler handler) {
        receivedHandler = handler;
    }

    /**
     * Delivers a notification carrying additionalData: the received handler hears of it and, when
     * action is not null (the user opened it), so does the opened handler.
     */
    public static void deliver(JSONObject additionalData, OSNotificationAction action) {
        OSNotification notification = new OSNotification();
        notification.payload.additionalData = additionalData;
        if (receivedHandler != null) {
            receivedHandler.notificationReceived(notification);
        }
        if (action != null && openedHandler != null) {
            OSNotificationOpenResult result = new OSNotificationOpenResult();
            result.notification = notification;
            result.action = action;
            openedHandler.notificationOpened(result);
        }
    }
}
