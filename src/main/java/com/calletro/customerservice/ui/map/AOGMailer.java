/*
 * Sends a form POST to a mailer endpoint for one service center, so the server is told when that
 * center's AOG number is used. aogForCenterCalled stores the center and then builds the request.
 * The target URL is read from default shared preferences under MAILER_URL, and nothing is sent
 * when that key is absent. The call is queued on a new OkHttpClient, and its outcome is only
 * logged.
 */
package com.calletro.customerservice.ui.map;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.calletro.customerservice.data.model.ServiceCenterItem;

import java.io.IOException;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * This class handles sending the AOG Mailer requests to the server.
 */
public class AOGMailer {

    /**
     * Set by aogForCenterCalled just before sendAogMailRequest reads it; the request takes every
     * form field from this item.
     */
    private ServiceCenterItem centerItem;
    private Context context;

    public AOGMailer(Context context) {
        this.context = context;
    }

    private void sendAogMailRequest() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String mailerURL = sharedPrefs.getString("MAILER_URL", null);
        if(mailerURL==null)
            return;

        // Local device time in 24-hour form, day.month.year hours:minutes; the request carries no
        // time zone.
        String date = DateFormat.format("dd.MM.yyyy HH:mm", new Date()).toString();

        FormBody.Builder builder = new FormBody.Builder()
                .add("mailer_type", "aog")
                .add("centerid", centerItem.getUid())
                .add("centername", centerItem.getName())
                .add("centerstreet", centerItem.getStreet())
                .add("centercity", centerItem.getOangabe())
                .add("aog",centerItem.getAog())
                .add("date", date);

        // The optional addresses are added only when non-empty, so the server gets no field at all
        // rather than a blank one.
        if(!TextUtils.isEmpty(centerItem.getEmail())) {
            builder.add("email",centerItem.getEmail());
        }

        if(!TextUtils.isEmpty(centerItem.getSpMail())) {
            builder.add("contact-email",centerItem.getSpMail());
        }

        RequestBody formBody = builder.build();

        Request request = new Request.Builder()
                .url(mailerURL)
                .post(formBody)
                .build();

        OkHttpClient client = new OkHttpClient();

        // enqueue returns at once and the callbacks run on an OkHttp worker thread, so the caller
        // is never blocked or told the result.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("AOG Mailer", "AOG Mailer failed");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.i("AOG Mailer", "AOG Mailer success");
                // The body is never read; closing the response frees its connection.
                response.close();

            }
        });
    }

    public void aogForCenterCalled(ServiceCenterItem centerItem){
        this.centerItem = centerItem;
        this.sendAogMailRequest();


    }

}
