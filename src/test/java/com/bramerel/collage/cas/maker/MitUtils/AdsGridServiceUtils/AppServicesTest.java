/*
 * Runs under Robolectric against the real application. It checks how OneSignal.deliver reacts to
 * notification payloads and actions, and what ConnectivityReceiver.isConnected reports for each
 * active network state. Started activities are read back from the application's shadow, and the
 * network state is set through the shadow ConnectivityManager.
 */
package com.bramerel.collage.cas.maker.MitUtils.AdsGridServiceUtils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;

import com.bramerel.collage.cas.maker.appsoul.SplashActivity;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationAction.ActionType;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class AppServicesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void openedPushWithOpenappStartsStartScreenAsNewTask() throws Exception {
        OneSignal.deliver(new JSONObject().put("openapp", "1"), new OSNotificationAction(ActionType.Opened, null));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
        // The flags must match exactly, NEW_TASK together with CLEAR_TASK, so the splash screen
        // opens as the only activity of a fresh task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, started.getFlags());
    }

    @Test
    public void otherPushesStartNothing() throws Exception {
        // Three deliveries that must not start an activity: a payload without openapp on a button
        // action, an opened notification with no payload, and the openapp payload with no action.
        OneSignal.deliver(new JSONObject().put("customkey", "x"), new OSNotificationAction(ActionType.ActionTaken, "ActionTwo"));
        OneSignal.deliver(null, new OSNotificationAction(ActionType.Opened, null));
        // Received but not opened.
        OneSignal.deliver(new JSONObject().put("openapp", "1"), null);
        // getNextStartedActivity returns null only if none of the three deliveries queued an
        // activity start.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void connectingCountsAsConnectedDisconnectedOrNoNetworkDoNot() {
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.CONNECTING, 1, 0, true, State.CONNECTING));
        assertTrue(ConnectivityReceiver.isConnected());
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED, 1, 0, true, State.DISCONNECTED));
        assertFalse(ConnectivityReceiver.isConnected());
        // With no active network at all, isConnected must give false.
        cm.setActiveNetworkInfo(null);
        assertFalse(ConnectivityReceiver.isConnected());
    }
}
