package com.calletro.customerservice;

import static com.calletro.customerservice.AppHarness.texts;

import android.widget.TextView;

import com.calletro.customerservice.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (not a unit test: surefire's default includes skip this name):
 *   mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * starts the back-end stand-in, launches StartActivity inside ServiceApplication, waits for the
 * settings and the map, and prints the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        MainActivity main = AppHarness.launchApp().get();
        AppHarness.waitFor(() -> texts(main.findViewById(R.id.content_frame)).size() > 0);
        System.out.println("=== MainActivity, settings from " + AppHarness.backend.baseUrl() + " ===");
        System.out.println("title:   " + ((TextView) main.findViewById(R.id.text_title)).getText());
        System.out.println("menu:    " + AppHarness.entries(main.findViewById(R.id.menu_frame)));
        System.out.println("content: " + main.getSupportFragmentManager().findFragmentById(R.id.content_frame)
                .getClass().getSimpleName() + " " + texts(main.findViewById(R.id.content_frame)));
        System.out.println("right:   " + AppHarness.entries(main.findViewById(R.id.menu_right_frame)));
        System.out.println("=== end ===");
    }
}
