/*
 * Stand-in for the OneSignal push SDK, which Maven Central does not serve. Push delivery needs
 * OneSignal's servers, so init() only records the handlers; nothing is received.
 */
package com.onesignal;

import android.content.Context;

public class OneSignal {

    static Builder current;

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        final Context context;
        NotificationOpenedHandler openedHandler;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            openedHandler = handler;
            return this;
        }

        public void init() {
            current = this;
        }
    }
}
