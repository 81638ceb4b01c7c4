/*
 * Exercises the map screen of MainActivity under Robolectric. Markers are found as icon TextViews
 * in the content frame's view tree. Tapping a marker shows its info window, and tapping that opens
 * CenterDetailFragment, whose loaded HTML and WebViewClient the tests drive directly. Location
 * fixes come from ShadowLocationManager, permissions from the shadow application or a
 * DexterActivity built by hand, and contact writes are read back as the ContentProviderOperations
 * the shadow content resolver recorded. Backend posts, outages and replacement replies go through
 * AppHarness, as in the form tests.
 */
package com.calletro.customerservice;

import static com.calletro.customerservice.AppHarness.loadedEntries;
import static com.calletro.customerservice.AppHarness.pick;
import static com.calletro.customerservice.AppHarness.texts;
import static com.calletro.customerservice.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calletro.customerservice.ui.main.MainActivity;
import com.calletro.customerservice.ui.map.CenterDetailFragment;
import com.calletro.customerservice.ui.map.MapFragment;
import com.calletro.customerservice.util.ServiceApplication;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.DexterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The map, centre details, favourites, saving to contacts and my location. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void launch() {
        // Clears Dexter's static instance by reflection, so each test starts without the instance
        // left by the previous one.
        ReflectionHelpers.setStaticField(Dexter.class, "instance", null);
        controller = AppHarness.launchApp();
        main = controller.get();
        // Every test starts with the centres loaded and the first centre's marker drawn.
        waitFor(() -> marker("Alpine Aero Services") != null);
    }

    private Fragment content() {
        // Idles first so that pending fragment transactions have run before the content fragment
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The marker view with this title: a text with its icon. */
    private static TextView find(View view, String text) {
        // Depth-first search that returns the first match in child order, or null. Index 0 of
        // getCompoundDrawables is the left drawable, so the info window title, which has the same
        // text but no icon, is not taken for the marker.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)
                && ((TextView) view).getCompoundDrawables()[0] != null) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private TextView marker(String title) {
        // Returns null when no such marker is drawn; tests use this to check that markers are
        // absent.
        return find(main.findViewById(R.id.content_frame), title);
    }

    /** Taps the marker, and returns its info window. */
    private View infoWindow(String title) {
        // Fails with a NullPointerException if the marker is not drawn.
        TextView marker = marker(title);
        marker.performClick();
        // The info window is the first child of the parent that holds the markers.
        return ((ViewGroup) marker.getParent()).getChildAt(0);
    }

    private WebView openDetail(String title) {
        infoWindow(title).performClick();
        // On a phone the detail replaces the map in the content frame.
        assertTrue(content() instanceof CenterDetailFragment);
        WebView webView = main.findViewById(R.id.web_view);
        // The page is loaded asynchronously, so the test waits until HTML has been handed to the
        // WebView.
        waitFor(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
        return webView;
    }

    /** Taps the detail page's link that shows this text, as a user does. */
    private void tapLink(WebView webView, String text) {
        String html = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        // Cuts the HTML just before the entry showing text, then takes the last href before it.
        // The 6 skips "href='". For "href='abc'><entry>x</entry>" the URL is abc, up to the
        // closing quote. A text that is not on the page makes substring throw.
        String before = html.substring(0, html.indexOf("<entry>" + text + "</entry>"));
        int start = before.lastIndexOf("href='") + 6;
        // Hands the URL to the page's WebViewClient, as a tap on the link would.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, before.substring(start, before.indexOf('\'', start)));
    }

    /** Opens the detail's "more" menu and taps the entry with this title. */
    private void pickMore(int titleId) {
        main.findViewById(R.id.btn_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The more button opens a popup whose content view is a ListView of the menu titles.
        ListView list = (ListView) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().equals(main.getString(titleId))) {
                // Clicked with a null view. Every entry whose text equals the title is clicked.
                list.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowLocationManager locationManager() {
        return shadowOf((LocationManager) main.getSystemService(android.content.Context.LOCATION_SERVICE));
    }

    private static Location location(double latitude, double longitude, long time) {
        // time is in milliseconds, and the elapsed realtime is set to the same moment in
        // nanoseconds, so both clocks order the fixes alike: 1_000 ms is older than 60_000 ms.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(time);
        location.setElapsedRealtimeNanos(time * 1_000_000);
        return location;
    }

    private void myLocation() {
        // Granting the permission up front skips the Dexter request, so the menu item goes
        // straight to asking for a fix.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(main).clickMenuItem(R.id.my_location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void oneMarkerPerCenterWithTheIconOfItsKind() {
        // Each row holds one icon, paired by index with titles: the first centre's marker must use
        // ic_map_marker_full, and so on.
        int[][] icons = {
                {R.drawable.ic_map_marker_full}, {R.drawable.ic_map_marker_light},
                {R.drawable.ic_map_marker}, {R.drawable.ic_map_marker_light_full}};
        String[] titles = {"Alpine Aero Services", "Rhine Aviation Maintenance", "Front Range Turbine Center",
                "Northern Lights Aviation"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], icons[i][0],
                    shadowOf(marker(titles[i]).getCompoundDrawables()[0]).getCreatedFromResId());
        }
    }

    @Test
    public void myLocationTakesTheNewestFixAndInfoWindowShowsDistanceInKmThenNm() {
        myLocation();
        // No last location: a fresh fix is asked for, and of a batch the newest, the last, counts.
        locationManager().simulateLocation(LocationManager.GPS_PROVIDER,
                location(0, 0, 1_000), location(47.0, 8.0, 60_000));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(marker(main.getString(R.string.map_location_user)));

        List<String> window = texts(infoWindow("Alpine Aero Services"));
        assertEquals("Alpine Aero Services", window.get(0));
        assertEquals("Zurich Airport - Switzerland", window.get(1));
        assertEquals("ICAO code: LSZH", window.get(2));
        Matcher km = Pattern.compile("Distance: (\\d+) km").matcher(window.get(3));
        assertTrue(window.get(3), km.matches());
        int distance = Integer.parseInt(km.group(1));
        // The distance from the fix at 47.0, 8.0 to the first centre is expected to lie between 50
        // and 100 km.
        assertTrue("distance " + distance, distance > 50 && distance < 100);

        // With DISTANCE_KM false the info window is rebuilt in nautical miles, and the (int) cast
        // truncates, for example 70 km gives "37 NM".
        PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("DISTANCE_KM", false).apply();
        assertEquals("Distance: " + (int) (distance * 0.53961) + " NM", texts(infoWindow("Alpine Aero Services")).get(3));

        // An open centre detail redraws its distance when the unit changes.
        openDetail("Alpine Aero Services");
        TextView distanceTV = main.findViewById(R.id.text_distance);
        // The detail uses %.0f, which rounds, so for 70 km it shows "38 NM" where the info window
        // showed 37.
        assertEquals(String.format("%.0f NM", distance * 0.53961), distanceTV.getText().toString());
        ((ServiceApplication) main.getApplication()).updateDistanceListener(true);
        assertEquals(distance + " km", distanceTV.getText().toString());
    }

    @Test
    public void deniedPermissionOrUnresolvedLocationSettingsShowAnError() {
        // No permission is granted, so the click starts DexterActivity, which the test builds from
        // the started intent and answers by denying.
        shadowOf(main).clickMenuItem(R.id.my_location);
        shadowOf(Looper.getMainLooper()).idle();
        Activity dexter = Robolectric.buildActivity(DexterActivity.class,
                shadowOf(main.getApplication()).getNextStartedActivity()).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.map_my_location_error), ShadowToast.getTextOfLatestToast());
        // Reset so that the next check sees only a toast raised by the second attempt.
        ShadowToast.reset();

        // With both providers off, the app asks for location settings; cancelling that result must
        // also show the error.
        locationManager().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locationManager().setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        myLocation();

        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.map_my_location_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailPageShowsTheCenterWithTheDirectoryEmailOrWithout() {
        String html = shadowOf(openDetail("Alpine Aero Services")).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<h1>Alpine Aero Services</h1>"));
        assertTrue(html.contains("ICAO code: LSZH"));
        // Only a centre with an e-mail in the directory gets the mail link.
        assertTrue(html.contains("href='mail://'"));
        assertTrue(html.contains("service@alpine-aero.example"));

        // The directory does not know this centre's address: the page is built without it.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        html = shadowOf(openDetail("Front Range Turbine Center")).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<h1>Front Range Turbine Center</h1>"));
        assertFalse(html.contains("href='mail://'"));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void onTabletsTheDetailOpensAsDialogOverTheMap() {
        infoWindow("Alpine Aero Services").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(content() instanceof MapFragment);
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView webView = dialog.findViewById(R.id.web_view);
        waitFor(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("<h1>Alpine Aero Services</h1>"));
    }

    @Test
    public void aogLinkPostsTheNoticeAndEachNumberOpensTheDialerWithItself() {
        WebView webView = openDetail("Alpine Aero Services");
        // One tap both starts the dialer and posts the AOG notice.
        tapLink(webView, "+41 44 555 01 99");

        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number is passed to the dialer unchanged, spaces included.
        assertEquals("tel:+41 44 555 01 99", dial.getData().toString());

        List<Map<String, String>> aog = new ArrayList<>();
        waitFor(() -> {
            // Each poll adds every aog post again, so aog may hold duplicates; only the first one
            // is checked.
            AppHarness.backend.received().stream().filter(post -> "aog".equals(post.get("mailer_type"))).forEach(aog::add);
            return !aog.isEmpty();
        });
        Map<String, String> post = aog.get(0);
        assertEquals("/mailer", post.get("path"));
        // The post identifies the centre by id, name, street and city, along with the AOG number
        // that was tapped.
        assertEquals("101", post.get("centerid"));
        assertEquals("Alpine Aero Services", post.get("centername"));
        assertEquals("Hangar Road 4", post.get("centerstreet"));
        assertEquals("Zurich Airport", post.get("centercity"));
        assertEquals("+41 44 555 01 99", post.get("aog"));
        assertEquals("service@alpine-aero.example", post.get("email"));

        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        webView = openDetail("Rhine Aviation Maintenance");
        tapLink(webView, "+49 211 555 02 01");
        assertEquals("tel:+49 211 555 02 01", shadowOf(main).getNextStartedActivity().getData().toString());
    }

    @Test
    public void favouriteOnAndOffFollowsInTheRightDrawerPickingOneSelectsItOnTheMapAndAFailedLoadIsRetried() {
        View right = main.findViewById(R.id.menu_right_frame);
        openDetail("Alpine Aero Services");
        pickMore(R.string.center_favorite_add);
        // Favourites are stored as centre ids, while the right drawer lists centre names.
        assertEquals(List.of("101"), CenterDetailFragment.getFavoriteList(main));
        assertEquals(List.of("Alpine Aero Services"), loadedEntries(right));

        pickMore(R.string.center_favorite_remove);
        assertEquals(List.of(), CenterDetailFragment.getFavoriteList(main));
        assertEquals(List.of(), AppHarness.entries(right));

        pickMore(R.string.center_favorite_add);
        main.onBackPressed();
        assertTrue(content() instanceof MapFragment);
        // Picking a favourite in the drawer selects its centre on the map: its info window appears
        // as the first child of the parent that holds the markers.
        pick(right, "Alpine Aero Services");
        ViewGroup column = (ViewGroup) marker("Rhine Aviation Maintenance").getParent();
        assertEquals(List.of("Alpine Aero Services", "Zurich Airport - Switzerland", "ICAO code: LSZH"),
                texts(column.getChildAt(0)));

        // No centres cached and the server down: the drawer loads again until the server is back.
        main.deleteFile("networklist");
        AppHarness.whileBackendDown(() -> {
            main = controller.recreate().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(List.of(), AppHarness.entries(main.findViewById(R.id.menu_right_frame)));
        });
        assertEquals(List.of("Alpine Aero Services"), loadedEntries(main.findViewById(R.id.menu_right_frame)));
    }

    @Test
    public void aReplyWithoutCentresKeepsTheCachedOnesAndWithNoneCachedTheMapLoadsAgain() {
        // The cached centres outlive the reply: the next start, with the server down, shows them.
        AppHarness.whileServing("network.json", "{}", () -> {
            main = AppHarness.launchApp().get();
            AppHarness.settle();
        });
        AppHarness.whileBackendDown(() -> {
            main = AppHarness.launchApp().get();
            waitFor(() -> marker("Alpine Aero Services") != null);
        });

        // With none cached the map loads again until a reply has centres.
        main.deleteFile("networklist");
        // With no cache and a reply without centres, no marker is drawn. Once the normal reply is
        // served again, the map's retries draw them.
        AppHarness.whileServing("network.json", "{}", () -> {
            main = AppHarness.launchApp().get();
            AppHarness.settle();
            assertNull(marker("Alpine Aero Services"));
        });
        waitFor(() -> marker("Alpine Aero Services") != null);
    }

    /** The data rows of the last contact written: each row's values, its raw contact resolved. */
    private List<ContentValues> lastContact() {
        // Operations from every contact saved in this test, in order; only the tail after the last
        // RawContacts insert belongs to the latest contact.
        List<ContentProviderOperation> operations = shadowOf(main.getContentResolver())
                .getContentProviderOperations(ContactsContract.AUTHORITY);
        List<ContentValues> rows = new ArrayList<>();
        // Walks backwards from the end and stops at the RawContacts insert that starts the latest
        // contact's batch.
        for (int i = operations.size() - 1; !operations.get(i).getUri().equals(ContactsContract.RawContacts.CONTENT_URI); i--) {
            ContentValues values = operations.get(i).resolveValueBackReferences(
                    new ContentProviderResult[] {new ContentProviderResult(Uri.parse("content://contacts/7"))}, 1);
            assertEquals(7L, (long) values.getAsLong(ContactsContract.Data.RAW_CONTACT_ID));
            // Inserting at the front keeps the rows in the order they were written.
            rows.add(0, values);
        }
        return rows;
    }

    private static List<String> column(List<ContentValues> rows, String mimeType, String column) {
        // Values in row order for rows of that MIME type; a row lacking the column gives null, as
        // the first phone number does for its label.
        List<String> values = new ArrayList<>();
        for (ContentValues row : rows) {
            if (row.getAsString(ContactsContract.Data.MIMETYPE).equals(mimeType)) {
                values.add(row.getAsString(column));
            }
        }
        return values;
    }

    @Test
    public void saveCenterAndPersonWriteOneContactEachOnceAllowed() {
        // With the permission granted, saving writes directly instead of asking first.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        openDetail("Alpine Aero Services");

        pickMore(R.string.center_save_center);
        List<ContentValues> center = lastContact();
        assertEquals(List.of("Alpine Aero Services"), column(center, StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME));
        assertEquals(List.of("Hangar Road 4"), column(center, StructuredPostal.CONTENT_ITEM_TYPE, StructuredPostal.STREET));
        assertEquals(List.of("8058"), column(center, StructuredPostal.CONTENT_ITEM_TYPE, StructuredPostal.POSTCODE));
        assertEquals(List.of("Zurich Airport"), column(center, StructuredPostal.CONTENT_ITEM_TYPE, StructuredPostal.CITY));
        assertEquals(List.of("+41 44 555 01 00", "+41 44 555 01 99"), column(center, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER));
        // Only the AOG number carries a custom label; the main number has none.
        assertEquals(Arrays.asList(null, "AOG"), column(center, Phone.CONTENT_ITEM_TYPE, Phone.LABEL));
        assertEquals(List.of("service@alpine-aero.example"), column(center, Email.CONTENT_ITEM_TYPE, Email.ADDRESS));
        assertEquals(List.of("http://www.alpine-aero.example"), column(center, Website.CONTENT_ITEM_TYPE, Website.URL));

        // A second save adds a new batch, and lastContact then reads only the person's rows.
        pickMore(R.string.center_save_person);
        List<ContentValues> person = lastContact();
        assertEquals(List.of("Anna"), column(person, StructuredName.CONTENT_ITEM_TYPE, StructuredName.GIVEN_NAME));
        assertEquals(List.of("Keller"), column(person, StructuredName.CONTENT_ITEM_TYPE, StructuredName.FAMILY_NAME));
        assertEquals(List.of("Alpine Aero Services"), column(person, Organization.CONTENT_ITEM_TYPE, Organization.COMPANY));
        assertEquals(List.of("Service Manager"), column(person, Organization.CONTENT_ITEM_TYPE, Organization.TITLE));
        assertEquals(List.of("+41 44 555 01 10"), column(person, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER));
        assertEquals(List.of("service@alpine-aero.example"), column(person, Email.CONTENT_ITEM_TYPE, Email.ADDRESS));
    }
}
