/*
 * Loads one kind of content list, first from a private cache file and then from the network.
 * loadContent deserializes the cached ArrayList from the file named for the content type and
 * passes it to the callback on the calling thread. If a "JSON_URL" preference exists, it then
 * starts an OkHttp request. The response is parsed on OkHttp's thread by setupItemList, which
 * replaces itemList and rewrites the cache when the result differs. The outcome is posted to the
 * main looper, so a caller can be notified twice: once with cached data and once after the network
 * load.
 */
package com.calletro.customerservice.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.calletro.customerservice.data.model.ContactItem;
import com.calletro.customerservice.data.model.CountryItem;
import com.calletro.customerservice.data.model.EventItem;
import com.calletro.customerservice.data.model.MainMenuItem;
import com.calletro.customerservice.data.model.PressArticleItem;
import com.calletro.customerservice.data.model.ServiceCenterItem;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Collections;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentLoader {

    /**
     * The type chooses both the cache filename in the constructor and the parsing branch in
     * setupItemList and createItemListFromContent.
     */
    public enum ContentType {
        ContentTypeCenter,
        ContentTypePress,
        ContentTypeEvent,
        ContentTypeContact,
        ContentTypeCountry,
    }

    private Context context;
    private MainMenuItem item;
    /**
     * For the contact type this holds two inner lists, PC-12 then PC-6; for the other types it is
     * a flat list of item objects. It stays null until a cache read or a parse succeeds. It is
     * written on OkHttp's thread and read on the main looper.
     */
    private ArrayList itemList;
    private ContentLoaderCallback callback;
    private ContentType type;
    private String filename;
    /**
     * Null until SettingsLoader.jsonLoaded has stored "JSON_URL"; while null, loadContent does no
     * network request.
     */
    private String jsonURL;

    public ContentLoader(Context context, ContentLoaderCallback callback, ContentType type, MainMenuItem item) {
        this.callback = callback;
        this.context = context;
        this.item = item;
        this.type = type;

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        // Read once, so a URL stored after construction is not seen by this instance.
        this.jsonURL = settings.getString("JSON_URL", null);

        switch (type) {
            case ContentTypeCenter:
                filename = "networklist";
                break;
            case ContentTypePress:
                filename = "articlelist";
                break;
            case ContentTypeEvent:
                filename = "eventslist";
                break;
            case ContentTypeContact:
                filename = "contactlist";
                break;
            case ContentTypeCountry:
                filename = "countries";
                break;
        }

    }

    /**
     * A missing "Customer Support / AOG", "PC-12", "PC-6" or "cusu" key throws JSONException,
     * which setupItemList catches, keeping the previous list. The result always has two entries:
     * index 0 holds the PC-12 contacts and index 1 the PC-6 contacts.
     */
    private ArrayList createContactListFromContent(JSONObject json) throws JSONException {
        JSONObject customerObject = json.getJSONObject("Customer Support / AOG");

        JSONArray pc12Array = customerObject.getJSONObject("PC-12").getJSONArray("cusu");
        ArrayList pc12List = new ArrayList();
        for (int i = 0; i < pc12Array.length(); i++) {
            JSONObject json_data = pc12Array.getJSONObject(i);
            ContactItem item = new ContactItem(json_data, this.item);
            item.setType(ContactItem.ContactType.ContactTypePC12);
            pc12List.add(item);
        }

        JSONArray pc6Array = customerObject.getJSONObject("PC-6").getJSONArray("cusu");
        ArrayList pc6List = new ArrayList();
        for (int i = 0; i < pc6Array.length(); i++) {
            JSONObject json_data = pc6Array.getJSONObject(i);
            ContactItem item = new ContactItem(json_data, this.item);
            item.setType(ContactItem.ContactType.ContactTypePC6);
            pc6List.add(item);
        }

        ArrayList list = new ArrayList();
        list.add(pc12List);
        list.add(pc6List);
        return list;
    }

    /**
     * ContentTypeContact has no case here, because setupItemList sends that type to
     * createContactListFromContent instead.
     */
    private ArrayList createItemListFromContent(JSONArray array) throws JSONException {
        ArrayList list = new ArrayList();

        for (int i = 0; i < array.length(); i++) {
            JSONObject json_data = array.getJSONObject(i);

            switch (this.type) {
                case ContentTypeCenter:
                    ServiceCenterItem serviceCenterItem = new ServiceCenterItem(json_data);
                    list.add(serviceCenterItem);
                    break;
                case ContentTypePress:
                    PressArticleItem pressArticleItem = new PressArticleItem(json_data, this.item);
                    list.add(pressArticleItem);
                    break;
                case ContentTypeEvent:
                    EventItem eventItem = new EventItem(json_data, this.item);
                    list.add(eventItem);
                    break;
                case ContentTypeCountry:
                    CountryItem countryItem = new CountryItem(json_data);
                    list.add(countryItem);
                    break;
            }
        }

        // Sorting ignores case, so "austria" comes before "Brazil".
        if (this.type == ContentType.ContentTypeCountry) {
            Collections.sort(list,
                    (o1, o2) -> ((CountryItem) o1).getName().compareToIgnoreCase(((CountryItem) o2).getName()));
        }

        return list;
    }

    /**
     * The JSON has three shapes: an object for contacts, an object keyed by "service_centers" for
     * centers, and a top-level array for the other types.
     */
    private void setupItemList(String jString) {
        JSONObject json = null;
        ArrayList array = null;

        try {
            if (this.type == ContentType.ContentTypeContact) {
                json = new JSONObject(jString);
                array = createContactListFromContent(json);

            } else {
                if (this.type == ContentType.ContentTypeCenter) {
                    json = new JSONObject(jString).getJSONObject("service_centers");
                    array = new ArrayList();

                    // Each key of "service_centers" maps to an array, and these arrays are
                    // appended one after another into one flat list. An empty object has length 0,
                    // so names(), which would be null then, is never read.
                    for (int i = 0; i < json.length(); i++) {
                        JSONArray list = json.getJSONArray(json.names().getString(i));
                        array.addAll(createItemListFromContent(list));
                    }

                } else {
                    array = createItemListFromContent(new JSONArray(jString));
                }
            }
        } catch (JSONException e) {
            // Content that does not parse is dropped: itemList and its cache keep what they held.
            e.printStackTrace();
            return;
        }

        // ArrayList.equals compares elements pairwise, so a parsed list equal to the current one
        // leaves both the field and the cache file untouched.
        if (this.itemList == null || this.itemList.equals(array) == false) {
            this.itemList = array;

            try {
                // MODE_PRIVATE replaces any earlier cache file of the same name.
                FileOutputStream fos = this.context.openFileOutput(this.filename, Context.MODE_PRIVATE);
                ObjectOutputStream os = new ObjectOutputStream(fos);
                os.writeObject(this.itemList);
                os.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void startLoadingContent() {
        String url;

        if (this.type == ContentType.ContentTypeCountry) {
            // item is not read for countries, so this load does not depend on the menu item's URL
            // or module.
            url = this.jsonURL + "?modul=country&lannguage=1";
        } else {
            // A URL set on the menu item takes precedence over the module-based URL built from
            // jsonURL.
            if (item.getUrl() != null) {
                url = item.getUrl();
            } else {
                url = this.jsonURL + "?modul=" + item.getModule() + "&lannguage=1";
            }
        }

        Request request = new Request.Builder()
                .url(url)
                .build();

        OkHttpClient mClient = new OkHttpClient();
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp calls this on its own thread; posting to the main looper makes the
                // callback run on the UI thread, even if cached data was reported earlier.
                new Handler(Looper.getMainLooper()).post(
                        () -> {
                            if (callback != null) {
                                callback.contentLoaderDidFail();
                            }
                        });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // Parsing and the cache write happen here on OkHttp's thread, before anything
                    // is posted to the main looper.
                    String jString = response.body().string();
                    setupItemList(jString);
                }
                response.close();

                new Handler(Looper.getMainLooper()).post(
                        () -> {
                            if (callback == null) return;

                            // After a non-successful HTTP response or content that does not
                            // parse, itemList still holds the cached list if there was one, so
                            // the callback reports finish with that cached data.
                            if (itemList != null) {
                                callback.contentLoaderDidFinish(itemList);
                            } else {
                                callback.contentLoaderDidFail();
                            }
                        });
            }
        });
    }

    /**
     * The cache read and the first callback happen synchronously on the calling thread, before the
     * network request is started. If the cache is missing or unreadable the exception is only
     * logged, and the network load still runs.
     */
    public void loadContent() {

        try {
            FileInputStream fis = this.context.openFileInput(this.filename);
            ObjectInputStream is = new ObjectInputStream(fis);
            this.itemList = (ArrayList) is.readObject();
            is.close();

            // A missing cache file gives no callback here, and if jsonURL is also null the
            // callback is never called.
            if (this.callback != null && this.itemList != null) {
                this.callback.contentLoaderDidFinish(this.itemList);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        if (this.jsonURL != null) {
            startLoadingContent();
        }
    }
}
