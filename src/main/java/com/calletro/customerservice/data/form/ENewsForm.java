/*
 * Builds a short newsletter sign-up body, tagged mailer_type enews, and posts it through
 * FormSender to the MAILER_URL stored in default SharedPreferences.
 */
package com.calletro.customerservice.data.form;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Patterns;

import okhttp3.FormBody;

public class ENewsForm implements Form {

    private FormContentItem contentItem;

    private SharedPreferences preferences;

    private Context context;

    public ENewsForm(Context context, FormContentItem contentItem) {
        this.context = context;
        preferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        this.contentItem = contentItem;
    }

    /**
     * A null mail makes the matcher call throw rather than return false.
     */
    private boolean validateEmail(String target) {
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    @Override
    public void send(FormSender formSender) {
        // The first name alone fills name; the last name is not part of this body.
        FormBody.Builder formBodyBuilder = new FormBody.Builder()
                .add("mailer_type", "enews")
                .add("name", contentItem.getfName())
                .add("email", contentItem.getMail())
                .add("position", contentItem.getPosition())
                .add("country", contentItem.getCountry().getName())
                .add("serial", contentItem.getApSerial())
                .add("position", contentItem.getPosition())
                .add("msg", contentItem.getMessage());
        // MAILER_URL is read at send time, so a value stored after construction is still used.
        formSender.sendRequest(preferences.getString("MAILER_URL", null), formBodyBuilder.build());
    }

    public boolean validate() {
        // Only a first name, a well-formed email and, since send() dereferences it, a country are
        // required.
        return contentItem.getfName().length() != 0 && validateEmail(contentItem.getMail())
                && contentItem.getCountry() != null;
    }
}
