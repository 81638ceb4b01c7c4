/*
 * Builds a registration POST from a FormContentItem and sends it through FormSender to a URL fixed
 * at construction, where the other forms read MAILER_URL. Its keys differ from ContactForm's:
 * street goes out as address, position as iama, and the ap* values as makemodel, asn, ahours and
 * similar names. validate() applies the same required-field checks as ContactForm and should pass
 * before send(), which dereferences the country.
 */
package com.calletro.customerservice.data.form;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Patterns;

import com.calletro.customerservice.R;

import okhttp3.FormBody;

public class MyCalletroForm implements Form {

    private FormContentItem contentItem;

    private SharedPreferences preferences;

    private Context context;

    private String registerUrl;

    /**
     * registerUrl is kept as given and used unchanged by every send().
     */
    public MyCalletroForm(Context context, String registerUrl, FormContentItem contentItem) {
        this.context = context;
        preferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        this.registerUrl = registerUrl;
        this.contentItem = contentItem;
    }

    private boolean validateEmail(String target) {
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    @Override
    public void send(FormSender formSender) {
        // The country goes out as its code, not its name; stavinz is always empty; and the mail
        // address fills both email and conemail.
        FormBody formBody = new FormBody.Builder()
                .add("prefix", contentItem.getPrefix())
                .add("fname", contentItem.getfName())
                .add("msg", contentItem.getMessage())
                .add("lname", contentItem.getlName())
                .add("company", contentItem.getCompany())
                .add("address", contentItem.getStreet())
                .add("city", contentItem.getCity())
                .add("zipcode", contentItem.getZip())
                .add("country", contentItem.getCountry().getCountryCode())
                .add("stavinz", "")
                .add("phone", contentItem.getPhone())
                .add("fax", contentItem.getFax())
                .add("email", contentItem.getMail())
                .add("conemail", contentItem.getMail())
                .add("iama", contentItem.getPosition())
                .add("makemodel", contentItem.getApModel())
                .add("asn", contentItem.getApSerial())
                .add("ahours", contentItem.getApHours())
                .add("acycles", contentItem.getApCycles())
                .add("homebase", contentItem.getApHome())
                .add("primarysc", contentItem.getApCenter())
                .add("lastinsp", contentItem.getApInspection())
                .build();

        formSender.sendRequest(registerUrl, formBody);
    }

    /**
     * Checks follow the same order as ContactForm: name, last name, street, city, zip, country,
     * phone, then email presence and format. The first failure returns false, so an empty city
     * with a bad email fails at the city step.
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
