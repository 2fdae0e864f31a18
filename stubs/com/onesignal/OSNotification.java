/* Stand-in for OneSignal's notification (see OneSignal.java). */
package com.onesignal;

import org.json.JSONObject;

public class OSNotification {
    public OSNotificationPayload payload = new OSNotificationPayload();

    public static class OSNotificationPayload {
        public JSONObject additionalData;
    }
}
