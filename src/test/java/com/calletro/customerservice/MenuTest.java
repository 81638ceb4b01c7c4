package com.calletro.customerservice;

import static com.calletro.customerservice.AppHarness.entries;
import static com.calletro.customerservice.AppHarness.loadedEntries;
import static com.calletro.customerservice.AppHarness.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.calletro.customerservice.ui.form.FormFragment;
import com.calletro.customerservice.ui.main.MainActivity;
import com.calletro.customerservice.ui.map.MapFragment;
import com.calletro.customerservice.ui.settings.SettingsFragment;
import com.calletro.customerservice.ui.web.WebFragment;
import com.calletro.customerservice.util.ApplicationManagerListener;
import com.calletro.customerservice.util.ServiceApplication;
import com.onesignal.OneSignal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The main screen, its drawers and what the menu opens. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    private ActivityController<MainActivity> controller;
    /**
     * Replaced whenever a test relaunches or recreates the activity, because views of the old
     * instance no longer show what is on screen.
     */
    private MainActivity main;
    private View menu;

    @Before
    public void launch() {
        // The controller is kept so that a test can recreate the same activity, as the web entry
        // test does.
        controller = AppHarness.launchApp();
        main = controller.get();
        menu = main.findViewById(R.id.menu_frame);
    }

    private Fragment content() {
        // Runs pending main-looper work so a just-committed fragment transaction is visible;
        // without it a freshly picked entry could still report the previous fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private WebView contentWebView() {
        // Valid only once the content fragment has a view holding R.id.web_view; when no fragment
        // is shown, content() is null and this throws.
        return content().getView().findViewById(R.id.web_view);
    }

    private DrawerLayout drawer() {
        return main.findViewById(R.id.drawer_layout);
    }

    @Test
    public void drawerListsTheSettingsMenuAndTheMapIsTheFirstContent() throws IOException {
        // Ten entries in the order of the served settings, with Settings last; the first one, the
        // map, is shown at start and gives the title.
        assertEquals(Arrays.asList("Service Centers", "Customer Support", "Press", "Events", "Company Website",
                "Service Bulletin", "E-News", "Owner / Operator Change", "Registration", "Settings"), entries(menu));
        assertTrue(content() instanceof MapFragment);
        assertEquals("Service Centers", ((TextView) main.findViewById(R.id.text_title)).getText().toString());

        // Settings without a map item leave the content empty; back still asks before leaving.
        String settings = Files.readString(Paths.get("stubs/backend/data/settings.json"));
        // The pattern drops every whole line that contains a map type from the served settings,
        // and the launch inside the block reads that reply, so the menu starts with the next item.
        AppHarness.whileServing("settings.json", settings.replaceAll(".*\"type\": \"map\".*\n", ""), () -> {
            // Only main is replaced here, so the old menu field is not used inside this block.
            main = AppHarness.launchApp().get();
            assertEquals("Customer Support", entries(main.findViewById(R.id.menu_frame)).get(0));
            assertNull(content());
            main.onBackPressed();
            assertEquals(main.getString(R.string.exit_warning), ShadowToast.getTextOfLatestToast());
        });
    }

    @Test
    public void webEntryLoadsItsUrlAndPdfGoesThroughTheViewer() {
        pick(menu, "Company Website");
        assertTrue(content() instanceof WebFragment);
        assertEquals(AppHarness.backend.baseUrl() + "/pages/welcome.html", shadowOf(contentWebView()).getLastLoadedUrl());
        assertEquals("Company Website", ((TextView) main.findViewById(R.id.text_title)).getText().toString());
        // Recreating stands in for a configuration change; the new WebView must load the same page
        // again, so main and menu are fetched anew from the new instance.
        main = controller.recreate().get();
        menu = main.findViewById(R.id.menu_frame);
        assertEquals(AppHarness.backend.baseUrl() + "/pages/welcome.html", shadowOf(contentWebView()).getLastLoadedUrl());

        pick(menu, "Service Bulletin");
        assertEquals("http://docs.google.com/gview?embedded=true&url=" + AppHarness.backend.baseUrl() + "/pages/bulletin.pdf",
                shadowOf(contentWebView()).getLastLoadedUrl());
    }

    @Test
    public void pressArticleIsShownAsLocalPage() {
        pick(menu, "Press");
        // Picking Press replaces the menu entries with article titles, and picking one of them
        // shows that article.
        pick(menu, "Winter operations guide published");
        assertTrue(content() instanceof WebFragment);
        // The article is built as HTML and passed to loadDataWithBaseURL rather than loaded from a
        // URL, so the test reads the data that was passed.
        String html = shadowOf(contentWebView()).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<h1>Winter operations guide published</h1>"));
        assertTrue(html.contains("The guide covers de-icing, engine pre-heating and storage."));
        assertTrue(html.contains("winter-guide.pdf"));

        // With no app for PDFs, the PDF opens in the page through the viewer.
        shadowOf(main.getApplication()).checkActivities(true);
        String pdf = "http://www.alpine-aero.example/winter-guide.pdf";
        // True means the client took over the link itself, and the load it makes is the viewer URL
        // with the PDF address appended.
        assertTrue(shadowOf(contentWebView()).getWebViewClient().shouldOverrideUrlLoading(contentWebView(), pdf));
        assertEquals("http://docs.google.com/gview?embedded=true&url=" + pdf, shadowOf(contentWebView()).getLastLoadedUrl());
    }

    @Test
    public void eventsPageFillsInOnceTheServerIsBackAndAnEventOpensItsPage() {
        AppHarness.whileBackendDown(() -> {
            pick(menu, "Events");
            // Advancing the clock by a second lets any scheduled work run while the server is
            // still down, so the empty list is not just a load still in progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(entries(menu).isEmpty());
        });
        // Once the server is back, the list fills in without another pick; each entry's text holds
        // the title and, on a second line, the date and place.
        assertEquals("Owners and Operators Meeting\n2027-03-18, Zurich", loadedEntries(menu).get(0));
        pick(menu, "Maintenance Seminar");
        assertEquals(AppHarness.backend.baseUrl() + "/pages/maintenance-seminar.html",
                shadowOf(contentWebView()).getLastLoadedUrl());
    }

    @Test
    public void contactOpensTheContactFormWithItsHeader() throws IOException {
        // A reply with a contact that lacks a key is not taken: the page stays empty and loads again.
        String contacts = Files.readString(Paths.get("stubs/backend/data/contacts.json"));
        // Removing one cc_id makes a single contact lack its key, and the test expects the whole
        // reply to be refused.
        AppHarness.whileServing("contacts.json", contacts.replace("\"cc_id\": \"c12-am\",", ""), () -> {
            pick(menu, "Customer Support");
            AppHarness.settle();
            assertTrue(entries(menu).isEmpty());
        });
        // Five entries, in the order of the reply served after the block.
        assertEquals(Arrays.asList("PC-12", "Europe, Middle East and Africa", "Americas", "PC-6", "Worldwide"),
                loadedEntries(menu));
        pick(menu, "Americas");
        assertTrue(content() instanceof FormFragment);
        // The form header takes the contact's name and type from the picked entry.
        assertEquals("Customer Support Americas", ((TextView) main.findViewById(R.id.header_name)).getText().toString());
        assertEquals("PC-12 Customer Support", ((TextView) main.findViewById(R.id.header_type)).getText().toString());
    }

    @Test
    public void settingsSwitchDistanceUnitAndNotifications() {
        // Collects every unit flag the application announces, so the test can check that a single
        // click gives exactly one false.
        List<Boolean> units = new ArrayList<>();
        ((ServiceApplication) main.getApplication()).addListener(new ApplicationManagerListener() {
            @Override
            public void applicationListenerDidUpdateUnits(boolean metric) {
                units.add(metric);
            }

            @Override
            public void applicationListenerDidUpdateFavorites() {
            }
        });
        pick(menu, "Settings");
        assertTrue(content() instanceof SettingsFragment);

        Switch distance = main.findViewById(R.id.sw_distance_km);
        assertTrue(distance.isChecked());
        distance.performClick();
        // The click writes the preference and tells the application's listeners, which the
        // recorded list shows.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("DISTANCE_KM", true));
        assertEquals(Arrays.asList(false), units);

        Switch notifications = main.findViewById(R.id.sw_notification);
        assertTrue(notifications.isChecked());
        notifications.performClick();
        // The notification switch drives the OneSignal push opt-in; a second click must restore
        // it.
        assertFalse(OneSignal.getUser().getPushSubscription().getOptedIn());
        notifications.performClick();
        assertTrue(OneSignal.getUser().getPushSubscription().getOptedIn());
    }

    @Test
    public void backPopsTheDrawerPageClosesTheDrawerThenAsksBeforeLeaving() {
        // Opened without animation, so the drawer is fully open at once.
        drawer().openDrawer(GravityCompat.START, false);
        pick(menu, "Press");
        assertEquals("New service center opens in Toronto", loadedEntries(menu).get(0));

        // The first back goes from the Press list back to the main menu and leaves the drawer
        // open.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Service Centers", entries(menu).get(0));
        assertTrue(drawer().isDrawerOpen(GravityCompat.START));

        main.onBackPressed();
        // Robolectric draws no frames: the closing slide is run as drawing would run it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer().computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drawer().isDrawerOpen(GravityCompat.START));

        // With the drawer closed, the first back only warns with a toast and keeps the activity;
        // the next back finishes it.
        main.onBackPressed();
        assertEquals(main.getString(R.string.exit_warning), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
