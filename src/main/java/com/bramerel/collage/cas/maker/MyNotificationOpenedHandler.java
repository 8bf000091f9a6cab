/*
 * OneSignal callback run when the user opens a notification. If the payload's additional data has
 * an "openapp" key, it restarts the app at SplashActivity in a fresh task; it also logs the id of
 * any action button that was pressed.
 */
package com.bramerel.collage.cas.maker;

import android.content.Intent;
import android.util.Log;

import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.bramerel.collage.cas.maker.MitUtils.AdsGridServiceUtils.AppController;
import com.bramerel.collage.cas.maker.appsoul.SplashActivity;

import org.json.JSONObject;

public class MyNotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        OSNotificationAction.ActionType actionType = result.action.type;
        JSONObject data = result.notification.payload.additionalData;
        if (data != null) {
            // The null fallback is returned only when the key is missing, so any value under
            // "openapp" triggers the restart.
            String openapp = data.optString("openapp", null);
            if (openapp != null) {
                Log.e("TAG", "notificationOpened: " + openapp);
                Intent i = new Intent(AppController.getContext(), SplashActivity.class);
                // NEW_TASK is required when starting an Activity from a non-Activity context, and
                // CLEAR_TASK finishes any existing task first.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                AppController.getContext().startActivity(i);
            }

        }

        if (actionType == OSNotificationAction.ActionType.ActionTaken) {
            Log.i("OneSignalExample", "Button pressed with id: " + result.action.actionID);

            if (result.action.actionID.equals(" ")) {
            } else if (result.action.actionID.equals("ActionTwo")) {
            }
        }
    }
}
