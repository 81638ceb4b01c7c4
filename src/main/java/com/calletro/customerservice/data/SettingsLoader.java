/*
 * Fetches remote settings JSON from UrlConfig.URL_SETTINGS. It stores three service URLs in
 * default shared preferences, builds the main menu list and serializes it to the private file
 * "menulist", then marks settings as loaded. loadRemoteSettings sets the callback and isLoading
 * and enqueues the request; both outcomes are posted to the main looper. There, jsonLoaded or
 * jsonLoadingFailed clears isLoading and notifies the callback. getMenuList reads the cached list
 * back from disk, and hasSettings reports whether a load has ever completed.
 */
package com.calletro.customerservice.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.calletro.customerservice.data.model.MainMenuItem;
import com.calletro.customerservice.util.UrlConfig;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsLoader {

    /**
     * Set only at the end of jsonLoaded, after the URLs and the menu list are written.
     */
    private final static String PREFS_SETTINGS_LOADED = "PREFS_SETTINGS_LOADED";

    private SharedPreferences preferences;
    private Context context;
    private SettingsLoaderCallback callback;
    /**
     * Set true by loadRemoteSettings and cleared on the main thread by either outcome handler.
     */
    private boolean isLoading;

    public SettingsLoader(Context context) {
        this.context = context;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Entries whose type is ViewTypeUnknown are dropped. The settings item is always appended
     * last, so an empty array still yields a one-element list.
     */
    private List<MainMenuItem> createMenuList(JSONArray array) throws JSONException {
        ArrayList list = new ArrayList();

        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            MainMenuItem item = new MainMenuItem(this.context, json);

            if (item.getType() != MainMenuItem.ViewType.ViewTypeUnknown) {
                list.add(item);
            }
        }

        MainMenuItem item = new MainMenuItem(this.context, null);
        item.setupSettingsItem();
        list.add(item);

        return list;
    }

    /**
     * Runs on the main thread. If any of the three URL keys is missing, getString throws before
     * apply and nothing is stored. If only "items" is missing, the URLs are already saved but the
     * loaded flag stays unset and the callback reports failure.
     */
    private void jsonLoaded(String jString) {
        this.isLoading = false;

        try {
            JSONObject json = new JSONObject(jString);

            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this.context);
            SharedPreferences.Editor editor = settings.edit();
            // ContentLoader's constructor reads this key to build its request URLs.
            editor.putString("JSON_URL", json.getString("calletro-json"));
            editor.putString("MAILER_URL", json.getString("mailer-php"));
            editor.putString("MYPILATUS_URL", json.getString("mypilatus-register-php"));
            editor.apply();

            List<MainMenuItem> list = createMenuList(json.getJSONArray("items"));
            this.saveMenuList(list);
            settings.edit().putBoolean(PREFS_SETTINGS_LOADED, true).apply();

            if (callback != null) {
                this.callback.settingsLoaderDidFinish();
            }
        } catch (JSONException e) {
            e.printStackTrace();

            if (callback != null) {
                this.callback.settingsLoaderDidFail();
            }
        }
    }

    private void jsonLoadingFailed() {
        this.isLoading = false;

        if (callback != null) {
            this.callback.settingsLoaderDidFail();
        }
    }

    /**
     * Returns null when the file is missing, as before the first successful load, or when it
     * cannot be read.
     */
    private List<MainMenuItem> loadMenuList() {
        FileInputStream fis = null;
        try {
            fis = this.context.openFileInput("menulist");
            ObjectInputStream is = new ObjectInputStream(fis);
            List<MainMenuItem> list = (List<MainMenuItem>) is.readObject();
            is.close();
            return list;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    private void saveMenuList(List<MainMenuItem> array) {

        try {
            FileOutputStream fos = this.context.openFileOutput("menulist", Context.MODE_PRIVATE);
            ObjectOutputStream os = new ObjectOutputStream(fos);
            os.writeObject(array);
            os.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only drops the callback: a request in flight still completes, its settings are still saved
     * and isLoading is still cleared.
     */
    public void cancel() {
        this.callback = null;
    }

    /**
     * Reads from disk on each call.
     */
    public List<MainMenuItem> getMenuList() {
        return this.loadMenuList();
    }

    public boolean hasSettings() {
        return this.preferences.getBoolean(PREFS_SETTINGS_LOADED, false);
    }

    public boolean isLoading() {
        return this.isLoading;
    }

    /**
     * Calling this again replaces the callback, so an earlier request that is still running
     * reports to the newest callback.
     */
    public void loadRemoteSettings(SettingsLoaderCallback callback) {
        this.callback = callback;
        this.isLoading = true;

        String url = UrlConfig.URL_SETTINGS;
        Request request = new Request.Builder()
                .url(url)
                .build();

        OkHttpClient mClient = new OkHttpClient();
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                new Handler(Looper.getMainLooper()).post(
                        () -> jsonLoadingFailed());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only the body string crosses to the main thread, where JSON parsing and the file
                // writes take place.
                if (response.isSuccessful()) {
                    String resString = response.body().string();
                    new Handler(Looper.getMainLooper()).post(
                            () -> jsonLoaded(resString));

                } else {
                    response.close();
                    new Handler(Looper.getMainLooper()).post(
                            () -> jsonLoadingFailed());
                }
            }
        });
    }
}
