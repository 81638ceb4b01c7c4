/*
 * Posts a form body with OkHttp on a background thread and reports success or failure to a
 * FormSenderCallback on the main thread.
 */
package com.calletro.customerservice.data.form;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FormSender {

    private FormSenderCallback callback;

    /**
     * callback may be null; results are then dropped.
     */
    public FormSender(FormSenderCallback callback) {
        this.callback = callback;
    }

    public void sendRequest(String url, FormBody formBody) {
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();

        // A new client is built for every request.
        OkHttpClient okHttpClient = new OkHttpClient();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp calls this off the main thread on network errors, timeouts or
                // cancellation, so the callback is posted to the main looper.
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (callback != null) {
                        callback.formSenderDidFail();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only the status is read, so the body is closed at once.
                response.close();
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (callback != null) {
                        // isSuccessful() is true only for codes 200 to 299, so a 404 or 500 reply
                        // still reaches formSenderDidFail().
                        if (response.isSuccessful()) {
                            callback.formSenderDidFinish();
                        } else {
                            callback.formSenderDidFail();
                        }
                    }
                });
            }
        });
    }
}
