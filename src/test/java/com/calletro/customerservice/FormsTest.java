/*
 * Drives the customer-service forms through MainActivity under Robolectric as a user would: a form
 * is opened from the menu, its fields are typed and picked, send is tapped, and the posts recorded
 * by AppHarness.backend are checked key by key. All helpers work on the shared controller and the
 * current activity in main. After controller.recreate() the test reassigns main, so later lookups
 * use the recreated activity's views. The main looper is idled after clicks and spinner picks so
 * that posted UI work runs before the assertions. Some tests also take the backend down or point
 * the mailer preference at a local socket to check failing and in-flight sends.
 */
package com.calletro.customerservice;

import static com.calletro.customerservice.AppHarness.pick;
import static com.calletro.customerservice.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.View;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import com.calletro.customerservice.data.form.ENewsForm;
import com.calletro.customerservice.data.form.FormContentItem;
import com.calletro.customerservice.ui.main.MainActivity;
import com.calletro.customerservice.util.DialogProgress;
import com.calletro.customerservice.widgets.FormEditView;
import com.calletro.customerservice.widgets.FormSpinnerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

/** The four forms, filled in and sent as a user does. */
@RunWith(RobolectricTestRunner.class)
public class FormsTest {

    /**
     * Built again before each test; tests that recreate the activity replace main with the new
     * instance.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void launch() {
        controller = AppHarness.launchApp();
        main = controller.get();
    }

    /** Opens a form from the menu and waits for its countries. */
    private void open(String... entries) {
        // Entries are picked in order, so a submenu entry such as a region comes after the entry
        // that opens its submenu.
        for (String entry : entries) {
            pick(main.findViewById(R.id.menu_frame), entry);
        }
        // The form counts as open once its scroll view is visible, and fields are only filled
        // after that.
        waitFor(() -> main.findViewById(R.id.scroll_view).getVisibility() == View.VISIBLE);
    }

    /**
     * Sets the inner EditText's text directly, without key events.
     */
    private void type(int id, String text) {
        ((FormEditView) main.findViewById(id)).editText.setText(text);
    }

    /**
     * Selects every item whose text equals entry, so with duplicates the last one wins. With no
     * match the selection stays as it was, and the check at the end fails.
     */
    private void choose(int id, String entry) {
        FormSpinnerView spinnerView = main.findViewById(id);
        for (int i = 0; i < spinnerView.spinner.getCount(); i++) {
            if (spinnerView.spinner.getItemAtPosition(i).toString().equals(entry)) {
                spinnerView.spinner.setSelection(i);
            }
        }
        // Gives the selection listener time to run and update the value label before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Checks the label the form shows, not only the spinner position.
        assertEquals(entry, ((android.widget.TextView) spinnerView.findViewById(R.id.value)).getText().toString());
    }

    /** Types "<id name>-value" into each field. */
    private void typeAll(int... ids) {
        // The resource entry name makes each value unique, for example R.id.cf_city gives
        // "cf_city-value", which the post assertions expect verbatim.
        for (int id : ids) {
            type(id, main.getResources().getResourceEntryName(id) + "-value");
        }
    }

    private void send() {
        // Only the click and its immediate UI work are run here; waiting for the post itself is
        // left to received.
        main.findViewById(R.id.btn_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the post that the stand-in takes with this mailer field value. */
    private Map<String, String> received(String key, String value) {
        // Filled inside the polling lambda: each recorded post whose key equals value is merged
        // in, so repeated matching posts collapse into one map, with later values overwriting
        // earlier ones.
        Map<String, String> found = new LinkedHashMap<>();
        waitFor(() -> {
            for (Map<String, String> post : AppHarness.backend.received()) {
                if (value.equals(post.get(key))) {
                    found.putAll(post);
                }
            }
            return !found.isEmpty();
        });
        return found;
    }

    /**
     * keyValues alternates key and expected value and needs an even count; the key doubles as the
     * failure message, and a null expected value asserts that the post lacks the key.
     */
    private static void assertFields(Map<String, String> post, String... keyValues) {
        for (int i = 0; i < keyValues.length; i += 2) {
            assertEquals(keyValues[i], keyValues[i + 1], post.get(keyValues[i]));
        }
    }

    /**
     * Shared by the contact, e-news and registration forms. Zip, phone and e-mail get realistic
     * values instead of the generic pattern, and the first name is passed in so that received can
     * find this test's post among all the others.
     */
    private void fillContactFields(String firstName) {
        typeAll(R.id.cf_name, R.id.cf_company, R.id.cf_street, R.id.cf_city, R.id.cf_fax, R.id.cf_message,
                R.id.cf_ac_serial, R.id.cf_ac_hours, R.id.cf_ac_cycles, R.id.cf_ac_home, R.id.cf_ac_center, R.id.cf_ac_insp);
        type(R.id.cf_fname, firstName);
        type(R.id.cf_zip, "8058");
        type(R.id.cf_phone, "+41 44 555 99 99");
        type(R.id.cf_email, "pilot@owner.example");
        choose(R.id.cf_prefix, "Mrs.");
        choose(R.id.cf_position, "Pilot");
        choose(R.id.cf_country, "Germany");
    }

    @Test
    public void contactFormPostsTheContactAndWhatWasTyped() {
        open("Customer Support", "Americas");
        fillContactFields("Contact");
        type(R.id.cf_recommend, "a friend");
        choose(R.id.cf_contact, "Phone");
        choose(R.id.cf_ac_model, "PC-12");
        // The e-mail field must carry both the text class and the e-mail variation flags.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                ((FormEditView) main.findViewById(R.id.cf_email)).editText.getInputType());
        send();

        // The first name typed above picks out this post.
        Map<String, String> post = received("firstname", "Contact");
        assertFields(post, "path", "/mailer", "mailer_type", "contact",
                "contact-title", "PC-12 Customer Support", "contact-country", "Americas",
                "contact-email", "support-americas@calletro.example",
                "prefix", "Mrs.", "lastname", "cf_name-value", "company", "cf_company-value",
                "street", "cf_street-value", "city", "cf_city-value", "zipcode", "8058", "country", "Germany",
                "phone", "+41 44 555 99 99", "fax", "cf_fax-value", "email", "pilot@owner.example",
                "contact", "Phone", "recommend", "a friend", "position", "Pilot", "message", "cf_message-value",
                "ap-model", "PC-12", "ap-serial", "cf_ac_serial-value", "ap-hours", "cf_ac_hours-value",
                "ap-cycles", "cf_ac_cycles-value", "ap-home", "cf_ac_home-value", "ap-center", "cf_ac_center-value",
                "ap-inspection", "cf_ac_insp-value");
        // The success dialog appears only after the post has been answered, so the test waits for
        // it.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(main.getString(R.string.contact_send_succes),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void eNewsFormPostsTheSubscription() {
        open("E-News");
        fillContactFields("News");
        send();

        // The e-news post carries only a subset of the typed fields, under its own keys such as
        // name, serial and msg.
        assertFields(received("name", "News"), "path", "/mailer", "mailer_type", "enews",
                "email", "pilot@owner.example", "position", "Pilot", "country", "Germany",
                "serial", "cf_ac_serial-value", "msg", "cf_message-value");
    }

    @Test
    public void registrationFormRecreatedPostsToTheRegistrationUrlWithTheChosenCountryCodeAndModel() {
        open("Registration");
        fillContactFields("Register");
        // Country and model are changed after the shared fill and then the activity is recreated
        // before sending, so the post shows these choices surviving recreation. The country goes
        // out as a numeric code, and a null mailer_type means the key is absent.
        choose(R.id.cf_country, "France");
        choose(R.id.cf_ac_model, "PC-6");
        main = controller.recreate().get();
        send();

        // Fields that were never typed, such as stavinz, are posted as empty strings rather than
        // left out.
        assertFields(received("fname", "Register"), "path", "/register", "mailer_type", null,
                "prefix", "Mrs.", "lname", "cf_name-value", "address", "cf_street-value", "country", "75",
                "stavinz", "", "email", "pilot@owner.example", "conemail", "pilot@owner.example", "iama", "Pilot",
                "makemodel", "PC-6", "asn", "cf_ac_serial-value", "lastinsp", "cf_ac_insp-value", "msg", "cf_message-value");
    }

    @Test
    public void ownerFormSwitchesShowTheirPartsAndThePostCarriesEachParty() {
        open("Owner / Operator Change");
        View operatorInfo = main.findViewById(R.id.rl_operator_info);
        View otherInfo = main.findViewById(R.id.rl_other_info);
        // Before any switch is set, the operator section shows and the other-recipient section is
        // hidden.
        assertEquals(View.VISIBLE, operatorInfo.getVisibility());
        assertEquals(View.GONE, otherInfo.getVisibility());
        ((Switch) main.findViewById(R.id.sw_same_owner)).setChecked(true);
        ((Switch) main.findViewById(R.id.sw_send_other)).setChecked(true);
        ((Switch) main.findViewById(R.id.sw_send_owner)).setChecked(true);
        // Turning on sw_same_owner hides the operator section, and turning on sw_send_other shows
        // the other section.
        assertEquals(View.GONE, operatorInfo.getVisibility());
        assertEquals(View.VISIBLE, otherInfo.getVisibility());

        choose(R.id.cf_oo_reason, "Change of owner");
        choose(R.id.cf_ac_type, "PC-6");
        typeAll(R.id.cf_function, R.id.cf_date, R.id.cf_phone, R.id.cf_email, R.id.cf_ac_manufserno,
                R.id.cf_ac_newregno, R.id.cf_ac_salesdate, R.id.cf_ac_flighthrs, R.id.cf_ac_enginesn,
                R.id.cf_ow_contact, R.id.cf_ow_function, R.id.cf_ow_address_1, R.id.cf_ow_city, R.id.cf_ow_zip,
                R.id.cf_ow_state, R.id.cf_ow_phone, R.id.cf_ow_email,
                R.id.cf_ot_flname, R.id.cf_ot_contact, R.id.cf_ot_function, R.id.cf_ot_address_1, R.id.cf_ot_city,
                R.id.cf_ot_zip, R.id.cf_ot_state, R.id.cf_ot_phone, R.id.cf_ot_email);
        type(R.id.cf_nameorig, "Originator");
        type(R.id.cf_ow_flname, "Owner Ltd");
        choose(R.id.cf_ow_country, "Canada");
        choose(R.id.cf_ot_country, "France");
        // Recreating before send checks that switch states, spinner picks and typed text are all
        // restored.
        main = controller.recreate().get();
        send();

        // sw_send_operator was never set, so revision_send_operator is "false". aircraft_landings
        // was never typed, so it is empty. Both countries are posted as numeric codes.
        assertFields(received("information_originator", "Originator"), "path", "/mailer", "mailer_type", "information",
                "information_reason", "Change of owner", "information_function", "cf_function-value",
                "information_date", "cf_date-value", "information_email", "cf_email-value",
                "aircraft_type", "PC-6", "aircraft_serial_no", "cf_ac_manufserno-value",
                "aircraft_reg_no", "cf_ac_newregno-value", "aircraft_flight_hrs", "cf_ac_flighthrs-value",
                "aircraft_engine_sn", "cf_ac_enginesn-value", "aircraft_landings", "",
                "owner_name", "Owner Ltd", "owner_contact_person", "cf_ow_contact-value",
                "owner_state", "cf_ow_state-value", "owner_country", "38",
                "operator_address_same", "true", "revision_send_owner", "true", "revision_send_operator", "false",
                "revision_send_other", "true", "revision_name", "cf_ot_flname-value",
                "revision_email", "cf_ot_email-value", "revision_country", "75");
    }

    @Test
    public void invalidFormShowsTheErrorAndSendsNothing() {
        // Without a country the e-news form is not valid either.
        FormContentItem noCountry = new FormContentItem();
        // First checks validate directly: an item with a name and an e-mail but no country fails.
        noCountry.setfName("No country");
        noCountry.setMail("pilot@owner.example");
        assertFalse(new ENewsForm(main, noCountry).validate());

        open("Customer Support", "Americas");
        // The count is taken after the form loads, so only posts caused by this send would change
        // it.
        int before = AppHarness.backend.received().size();
        type(R.id.cf_fname, "Nameless");
        send();
        assertEquals(main.getString(R.string.cf_error_general), ShadowToast.getTextOfLatestToast());
        // Idles a second so that any post that had been started would have reached the backend
        // before the count is compared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(before, AppHarness.backend.received().size());
    }

    @Test
    public void countriesAreRetriedAndAServerErrorShowsTheFailure() {
        // Inside whileBackendDown requests fail. After a second the load indicator still shows,
        // meaning the countries are still being fetched again.
        AppHarness.whileBackendDown(() -> {
            pick(main.findViewById(R.id.menu_frame), "E-News");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(View.VISIBLE, main.findViewById(R.id.load_indicator).getVisibility());
            // The form is left while its countries are still loading: its retries end with it.
            pick(main.findViewById(R.id.menu_frame), "Company Website");
            // Five seconds with the server still down lets any retry that outlived the form run
            // and fail before the form is opened again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        });
        pick(main.findViewById(R.id.menu_frame), "E-News");
        waitFor(() -> main.findViewById(R.id.scroll_view).getVisibility() == View.VISIBLE);

        fillContactFields("Failing");
        // With the backend down during the send, the failure toast is the expected outcome.
        AppHarness.whileBackendDown(() -> {
            send();
            waitFor(() -> main.getString(R.string.contact_send_fail).equals(ShadowToast.getTextOfLatestToast()));
        });
    }

    /** Reads one HTTP request from the socket and answers 200. */
    private static void answerOk(Socket socket) throws IOException {
        // Reads header lines up to the blank line that ends them. 15 is the length of
        // "content-length:", so for "Content-Length: 42" the length becomes 42, and the body is
        // then skipped before the empty 200 reply is written.
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        int length = 0;
        for (String line = in.readLine(); !line.isEmpty(); line = in.readLine()) {
            if (line.toLowerCase().startsWith("content-length:")) {
                length = Integer.parseInt(line.substring(15).trim());
            }
        }
        in.skip(length);
        socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                .getBytes(StandardCharsets.UTF_8));
        socket.close();
    }

    @Test
    public void recreationDuringASendKeepsWhatWasTypedAndTheSendingDialogAndASecondSendPostsTheSame() throws IOException {
        open("Customer Support", "Americas");
        fillContactFields("Kept");
        choose(R.id.cf_prefix, "Ms.");
        // Kept so that the real mailer URL can be restored for the second send.
        String mailer = PreferenceManager.getDefaultSharedPreferences(main).getString("MAILER_URL", null);
        // Port 0 takes a free port, the backlog is 1 and only loopback is bound.
        // try-with-resources closes the socket at the end.
        try (ServerSocket slowMailer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            PreferenceManager.getDefaultSharedPreferences(main).edit().putString("MAILER_URL",
                    "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + slowMailer.getLocalPort()).commit();
            send();
            // Blocks until the app connects. The request stays unanswered, so the send is still in
            // progress while the activity is recreated.
            Socket request = slowMailer.accept();

            main = controller.recreate().get();
            Fragment form = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            // Runs the restored child transactions so the progress dialog fragment can be seen
            // right after recreation.
            form.getChildFragmentManager().executePendingTransactions();
            assertEquals(1, form.getChildFragmentManager().getFragments().size());
            assertTrue(form.getChildFragmentManager().getFragments().get(0) instanceof DialogProgress);
            assertEquals("Kept", ((FormEditView) main.findViewById(R.id.cf_fname)).editText.getText().toString());
            assertEquals("Ms.", ((FormSpinnerView) main.findViewById(R.id.cf_prefix)).spinner.getSelectedItem().toString());
            assertEquals("Customer Support Americas",
                    ((android.widget.TextView) main.findViewById(R.id.header_name)).getText().toString());

            // Answering completes the send: the progress fragment is removed and the success
            // dialog shows.
            answerOk(request);
            waitFor(() -> form.getChildFragmentManager().getFragments().isEmpty());
            assertEquals(main.getString(R.string.contact_send_succes),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }
        // Restored before the second send, so that post reaches the backend that received reads.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("MAILER_URL", mailer).commit();
        type(R.id.cf_fname, "Kept again");
        send();
        // Only the first name changed, so prefix, country and model must match what survived
        // recreation.
        assertFields(received("firstname", "Kept again"), "prefix", "Ms.", "country", "Germany", "ap-model", "PC-12");
    }
}
