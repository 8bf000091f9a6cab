/*
 * OneSignal callback run when a notification arrives; it logs the payload's additional data and,
 * when present, its "customkey" value.
 */
package com.bramerel.collage.cas.maker;

import android.util.Log;

import com.onesignal.OSNotification;
import com.onesignal.OneSignal;

import org.json.JSONObject;

public class MyNotificationReceivedHandler implements OneSignal.NotificationReceivedHandler {
    @Override
    public void notificationReceived(OSNotification notification) {
        JSONObject data = notification.payload.additionalData;
        // Logged before the null check, so a payload with no additional data logs the text "null".
        Log.i("OneSignalExample", "customkey set with value: " + data);
        if (data != null) {
            String customkey = data.optString("customkey", null);
            if (customkey != null)
                Log.i("OneSignalExample", "customkey set with value: " + customkey);
        }
    }
}
