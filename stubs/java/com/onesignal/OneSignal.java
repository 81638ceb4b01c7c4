// Stand-in for the OneSignal push SDK: no push service is reached. It keeps the notification
// click listeners, hands a delivered notification click to them, and keeps the push opt-in state.
package com.onesignal;

import android.content.Context;

import com.onesignal.notifications.INotificationClickEvent;
import com.onesignal.notifications.INotificationClickListener;

import java.util.ArrayList;
import java.util.List;

public class OneSignal {

    private static final Notifications notifications = new Notifications();
    private static final User user = new User();

    /** Starts the SDK for this process: listeners of an earlier start are dropped. */
    public static void initWithContext(Context context, String appId) {
        notifications.clickListeners.clear();
    }

    public static Notifications getNotifications() {
        return notifications;
    }

    public static User getUser() {
        return user;
    }

    public static class Notifications {

        private final List<INotificationClickListener> clickListeners = new ArrayList<>();

        public void addClickListener(INotificationClickListener listener) {
            clickListeners.add(listener);
        }

        /** What the SDK does when the user taps one of its notifications. */
        public void deliverClick(INotificationClickEvent event) {
            for (INotificationClickListener listener : new ArrayList<>(clickListeners)) {
                listener.onClick(event);
            }
        }
    }

    public static class User {

        private final PushSubscription pushSubscription = new PushSubscription();

        public PushSubscription getPushSubscription() {
            return pushSubscription;
        }
    }

    public static class PushSubscription {

        private boolean optedIn = true;

        public void optIn() {
            optedIn = true;
        }

        public void optOut() {
            optedIn = false;
        }

        public boolean getOptedIn() {
            return optedIn;
        }
    }
}
