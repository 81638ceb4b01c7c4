package com.calletro.customerservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.calletro.customerservice.data.SettingsLoader;
import com.calletro.customerservice.data.model.MainMenuItem;
import com.calletro.customerservice.ui.main.MainActivity;
import com.calletro.customerservice.ui.start.StartActivity;
import com.onesignal.OneSignal;
import com.onesignal.notifications.INotificationClickEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** The start, and the notification tap. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Polls until another activity has been started and returns its class name; the one-slot array
     * keeps the Intent because getNextStartedActivity takes it off Robolectric's queue, so a
     * second call would not return it again.
     */
    private static String startedActivity(StartActivity start) {
        Intent[] next = new Intent[1];
        AppHarness.waitFor(() -> (next[0] = shadowOf(start).getNextStartedActivity()) != null);
        return next[0].getComponent().getClassName();
    }

    @Test
    public void settingsFromTheServerAreStoredAndMainActivityStarts() {
        StartActivity start = AppHarness.start();
        assertEquals(MainActivity.class.getName(), startedActivity(start));

        String base = AppHarness.backend.baseUrl();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(start);
        assertEquals(base + "/json", prefs.getString("JSON_URL", null));
        assertEquals(base + "/mailer", prefs.getString("MAILER_URL", null));
        assertEquals(base + "/register", prefs.getString("MYPILATUS_URL", null));

        // The item of unknown type is dropped, and Settings comes last.
        List<String> titles = new ArrayList<>();
        for (MainMenuItem item : new SettingsLoader(start).getMenuList()) {
            titles.add(item.getTitle());
        }
        assertEquals(10, titles.size());
        assertEquals("Service Centers", titles.get(0));
        assertTrue(!titles.contains("Flight Planner"));
        assertEquals("Settings", titles.get(9));
    }

    @Test
    public void failingWithoutEarlierSettingsOffersRetryAndRetryLoadsAgain() {
        StartActivity[] start = new StartActivity[1];
        AppHarness.whileBackendDown(() -> {
            start[0] = AppHarness.start();
            AppHarness.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && ShadowAlertDialog.getLatestAlertDialog().isShowing());
            assertEquals(start[0].getString(R.string.start_settings_load_error),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            // While the dialog shows, nothing has been started.
            assertEquals(null, shadowOf(start[0]).getNextStartedActivity());
        });
        // The server is up again here, so Retry loads the settings anew and moves on to
        // MainActivity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(MainActivity.class.getName(), startedActivity(start[0]));
    }

    @Test
    public void failingAfterAnEarlierLoadGoesOnToMainActivity() {
        // The first start stores settings; waiting also takes its started Intent off the queue, so
        // the next call sees only the second start.
        startedActivity(AppHarness.start());

        AppHarness.whileBackendDown(() -> {
            StartActivity again = AppHarness.start();
            assertEquals(MainActivity.class.getName(), startedActivity(again));
            // The settings from the earlier load are still stored after the failed one.
            assertNotNull(PreferenceManager.getDefaultSharedPreferences(again).getString("JSON_URL", null));
        });
    }

    @Test
    public void notificationClickStartsMainActivityAsNewTask() {
        OneSignal.getNotifications().deliverClick(new INotificationClickEvent() {
        });

        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // Exactly these two flags, so MainActivity opens from the application context as the only
        // activity of a new task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
    }
}
