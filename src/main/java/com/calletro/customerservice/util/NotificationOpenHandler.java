/*
 * Reacts to every push notification tap by starting MainActivity as the only activity of a fresh
 * task, ignoring what the event carries.
 */
package com.calletro.customerservice.util;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.onesignal.notifications.INotificationClickEvent;
import com.onesignal.notifications.INotificationClickListener;
import com.calletro.customerservice.ui.main.MainActivity;

public class NotificationOpenHandler implements INotificationClickListener
{
    private final Context context;

    public NotificationOpenHandler(Context context)
    {
        this.context = context;
    }

    @Override
    public void onClick(@NonNull INotificationClickEvent iNotificationClickEvent) {
        Intent resultIntent = MainActivity.getStartIntent(context);
        // NEW_TASK lets a non-activity context such as the Application start an activity;
        // CLEAR_TASK drops any screens already open.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(resultIntent);
    }
}
