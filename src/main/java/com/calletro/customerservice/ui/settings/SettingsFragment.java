/*
 * Shows two switches backed by the default shared preferences and writes each change straight
 * back. The distance switch also passes the new unit to ServiceApplication, and the notification
 * switch opts the OneSignal push subscription in or out.
 */
package com.calletro.customerservice.ui.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import androidx.annotation.Nullable;

import com.calletro.customerservice.R;
import com.calletro.customerservice.ui.base.BaseContentFragment;
import com.calletro.customerservice.util.ServiceApplication;
import com.onesignal.OneSignal;

/**
 * The Settings menu entry: distance unit (DISTANCE_KM, kilometres by default) and push
 * notifications (NOTIFICATION, on by default).
 */
public class SettingsFragment extends BaseContentFragment {

    @Override
    public String getTitle() {
        return getString(R.string.menu_settings);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        Switch distanceSwitch = view.findViewById(R.id.sw_distance_km);
        // setChecked runs before the listener is attached, so showing the stored value neither
        // rewrites it nor notifies anyone.
        distanceSwitch.setChecked(prefs.getBoolean("DISTANCE_KM", true));
        distanceSwitch.setOnCheckedChangeListener((button, km) -> {
            // apply writes to disk in the background, while readers of the same preferences see
            // the new value at once.
            prefs.edit().putBoolean("DISTANCE_KM", km).apply();
            ((ServiceApplication) getActivity().getApplication()).updateDistanceListener(km);
        });

        Switch notificationSwitch = view.findViewById(R.id.sw_notification);
        notificationSwitch.setChecked(prefs.getBoolean("NOTIFICATION", true));
        notificationSwitch.setOnCheckedChangeListener((button, on) -> {
            prefs.edit().putBoolean("NOTIFICATION", on).apply();
            // Only a toggle reaches OneSignal. Opening the screen shows the stored choice without
            // passing it to OneSignal.
            if (on) {
                OneSignal.getUser().getPushSubscription().optIn();
            } else {
                OneSignal.getUser().getPushSubscription().optOut();
            }
        });
    }
}
