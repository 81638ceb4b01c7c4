/*
 * Packs a contact request into a URL-encoded POST body and hands it to FormSender, which reports
 * the outcome through its own callback. The body mixes recipient details from a ContactItem with
 * the sender's entries from a FormContentItem, and always carries mailer_type contact. Call
 * validate() before send(), because send() reads the country's name and would fail on a null
 * country.
 */
package com.calletro.customerservice.data.form;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Patterns;

import com.calletro.customerservice.R;
import com.calletro.customerservice.data.model.ContactItem;

import okhttp3.FormBody;

public class ContactForm implements Form {

    private ContactItem contactItem;
    private FormContentItem contentItem;
    private SharedPreferences preferences;
    private Context context;

    /**
     * Only the default SharedPreferences handle is taken here; the MAILER_URL value itself is read
     * on each send.
     */
    public ContactForm(Context context, ContactItem contactItem, FormContentItem contentItem) {
        this.context = context;
        preferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        this.contactItem = contactItem;
        this.contentItem = contentItem;
    }

    private boolean validateEmail(String target) {
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    @Override
    public void send(FormSender formSender) {
        // The ContactItem's department goes out under contact-title and its title under
        // contact-country; every other value comes from the FormContentItem.
        FormBody.Builder formBodyBuilder = new FormBody.Builder()
                .add("mailer_type", "contact")
                .add("contact-title", contactItem.getDepartment())
                .add("contact-country", contactItem.getTitle())
                .add("contact-email", contactItem.getEmail())
                .add("prefix", contentItem.getPrefix())
                .add("firstname", contentItem.getfName())
                .add("lastname", contentItem.getlName())
                .add("company", contentItem.getCompany())
                .add("street", contentItem.getStreet())
                .add("city", contentItem.getCity())
                .add("zipcode", contentItem.getZip())
                .add("country", contentItem.getCountry().getName())
                .add("phone", contentItem.getPhone())
                .add("fax", contentItem.getFax())
                .add("email", contentItem.getMail())
                .add("contact", contentItem.getContact())
                .add("recommend", contentItem.getRecommend())
                .add("position", contentItem.getPosition())
                .add("message", contentItem.getMessage())
                .add("ap-model", contentItem.getApModel())
                .add("ap-serial", contentItem.getApSerial())
                .add("ap-hours", contentItem.getApHours())
                .add("ap-cycles", contentItem.getApCycles())
                .add("ap-home", contentItem.getApHome())
                .add("ap-center", contentItem.getApCenter())
                .add("ap-inspection", contentItem.getApInspection());
        // If MAILER_URL was never stored, getString returns the null default, and that null is
        // what reaches FormSender.
        formSender.sendRequest(preferences.getString("MAILER_URL", null), formBodyBuilder.build());
    }

    /**
     * Checks run top to bottom and the first failure stops them. With an empty phone and a null
     * country, the result is false at the country step, and true comes back only when every check
     * passes. Company, fax, message and the ap* values are not checked. Emptiness is tested with
     * length(), so a null field throws instead of returning false.
     */
    public boolean validate() {
        if (contentItem.getfName().length() == 0) {
            context.getString(R.string.cf_error_name);
        } else if (contentItem.getlName().length() == 0) {
            context.getString(R.string.cf_error_name);
        } else if (contentItem.getStreet().length() == 0) {
            context.getString(R.string.cf_error_street);
        } else if (contentItem.getCity().length() == 0) {
            context.getString(R.string.cf_error_city);
        } else if (contentItem.getZip().length() == 0) {
            context.getString(R.string.cf_error_zip);
        } else if (contentItem.getCountry() == null) {
            context.getString(R.string.cf_error_country);
        } else if (contentItem.getPhone().length() == 0) {
            context.getString(R.string.cf_error_phone);
        } else if (contentItem.getMail().length() == 0) {
            context.getString(R.string.cf_error_email);
        } else if (!validateEmail(contentItem.getMail())) {
            context.getString(R.string.cf_error_email_valid);
        } else {
            return true;
        }
        return false;
    }
}
