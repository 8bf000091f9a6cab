// Stand-in for the push service's SDK (com.onesignal): the app registers its two handlers and
// OneSignal.deliver hands them a notification as the push server would.
package com.onesignal;

import org.json.JSONObject;

public class OSNotification {
    public final Payload payload = new Payload();

    public static class Payload {
        public JSONObject additionalData;
    }
}
