/*
 * Sets up OneSignal push with a tap handler when the process starts, and keeps a list of listeners
 * to which unit and favorites changes are broadcast in registration order.
 */
package com.calletro.customerservice.util;

import android.app.Application;

import com.onesignal.OneSignal;

import java.util.ArrayList;

public class ServiceApplication extends Application
{
    private ArrayList<ApplicationManagerListener> listeners = new ArrayList<>();

    public void addListener(ApplicationManagerListener listener)
    {
        // No duplicate check: a listener added twice is notified twice and needs two removals.
        listeners.add(listener);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        OneSignal.initWithContext(this, "ONESIGNAL_APP_ID");
        NotificationOpenHandler openNotificationHandler = new NotificationOpenHandler(this);
        OneSignal.getNotifications().addClickListener(openNotificationHandler);
    }

    public void removeListener(ApplicationManagerListener listener)
    {
        listeners.remove(listener);
    }

    public void updateDistanceListener(boolean metric)
    {
        // Callbacks must not add or remove listeners, as changing the list during this loop throws
        // ConcurrentModificationException.
        for (ApplicationManagerListener listener : listeners)
        {
            listener.applicationListenerDidUpdateUnits(metric);
        }
    }

    public void updateFavorites()
    {
        for (ApplicationManagerListener listener: listeners)
        {
            listener.applicationListenerDidUpdateFavorites();
        }
    }
}
