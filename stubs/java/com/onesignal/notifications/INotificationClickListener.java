// Stand-in for com.onesignal.notifications.INotificationClickListener.
package com.onesignal.notifications;

import androidx.annotation.NonNull;

public interface INotificationClickListener {
    void onClick(@NonNull INotificationClickEvent event);
}
