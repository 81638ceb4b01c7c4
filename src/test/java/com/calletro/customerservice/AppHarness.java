package com.calletro.customerservice;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calletro.customerservice.ui.main.MainActivity;
import com.calletro.customerservice.ui.start.StartActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import stub.Backend;

/**
 * Runs the app as its users do, against the back-end stand-in on this machine: one server for
 * the whole run, which the app's settings URL points at.
 */
public final class AppHarness {

    public static Backend backend = startBackend(0);

    private AppHarness() {
    }

    public static Backend startBackend(int port) {
        try {
            backend = Backend.start(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.setProperty("calletro.settings.url", backend.baseUrl() + "/settings_2_0.json");
        System.setProperty("calletro.email.info.url", backend.baseUrl() + "/api/email_info/");
        return backend;
    }

    /** Runs the steps with the stand-in stopped, then starts it again on the same port. */
    public static void whileBackendDown(Runnable steps) {
        int port = port();
        backend.stop();
        try {
            steps.run();
        } finally {
            startBackend(port);
        }
    }

    /**
     * Runs the steps while the stand-in, on the same port, serves content in place of its data
     * file name.
     */
    public static void whileServing(String name, String content, Runnable steps) {
        int port = port();
        whileBackendDown(() -> {
            Path source = Paths.get("stubs/backend/data");
            Backend serving;
            try (Stream<Path> files = Files.walk(source)) {
                Path data = Files.createTempDirectory("backend-data");
                for (Path file : (Iterable<Path>) files::iterator) {
                    Files.copy(file, data.resolve(source.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
                }
                Files.writeString(data.resolve(name), content);
                System.setProperty("backend.data", data.toString());
                serving = Backend.start(port);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } finally {
                System.clearProperty("backend.data");
            }
            try {
                steps.run();
            } finally {
                serving.stop();
            }
        });
    }

    private static int port() {
        return Integer.parseInt(backend.baseUrl().replaceAll(".*:", ""));
    }

    /** Runs the main looper, and time on it, until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs the main looper, and time on it, for half a second: time enough for a local reply. */
    public static void settle() {
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Launches StartActivity, the launcher, against the stand-in. */
    public static StartActivity start() {
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    /** Launches StartActivity and returns the MainActivity it starts, created and resumed. */
    public static ActivityController<MainActivity> launchApp() {
        StartActivity start = start();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(start).getNextStartedActivity()) != null);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The entries of the drawer page in frame (menu_frame or menu_right_frame), once it has any. */
    public static List<String> loadedEntries(View frame) {
        waitFor(() -> !entries(frame).isEmpty());
        return entries(frame);
    }

    /** The entries of the drawer page's list that is shown in frame. */
    public static List<String> entries(View frame) {
        ListView list = frame.findViewById(R.id.list_menu);
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            entries.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return entries;
    }

    /** Taps the first entry of the drawer page in frame that starts with label, as a user does. */
    public static void pick(View frame, String label) {
        waitFor(() -> entries(frame).stream().anyMatch(entry -> entry.startsWith(label)));
        List<String> entries = entries(frame);
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).startsWith(label)) {
                ListView list = frame.findViewById(R.id.list_menu);
                list.performItemClick(list.getChildAt(i), i, i);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                return;
            }
        }
    }

    /** The texts of the visible TextViews under view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
