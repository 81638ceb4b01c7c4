/*
 * Shows one service center as an HTML page in a WebView and lets the user dial its numbers, open
 * its sites, write a mail, save it as a contact or toggle it as a favorite. newInstance packs the
 * center and distance into arguments, and onCreate reads them back. onViewCreated may first fetch
 * an email from the network, then setupHTML builds the page. Links in the page use custom schemes
 * that the WebViewClient turns into intents. Favorites are a serialized list of center uids in the
 * private file "favorites", shared with other code through the static getFavoriteList and reported
 * to ServiceApplication after each save.
 */
package com.calletro.customerservice.ui.map;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.single.BasePermissionListener;
import com.karumi.dexter.listener.single.PermissionListener;
import com.calletro.customerservice.R;
import com.calletro.customerservice.data.model.ServiceCenterItem;
import com.calletro.customerservice.ui.base.BaseContentFragment;
import com.calletro.customerservice.util.ApplicationManagerListener;
import com.calletro.customerservice.util.ServiceApplication;
import com.calletro.customerservice.util.UrlConfig;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A fragment representing a single service center detail screen.
 */
public class CenterDetailFragment extends BaseContentFragment implements ApplicationManagerListener {

    /**
     * Bundle keys that newInstance writes and onCreate reads.
     */
    private final static String ARGUMENT_CENTER_ITEM = "ARGUMENT_CENTER_ITEM";
    private final static String ARGUMENT_DISTANCE = "ARGUMENT_DISTANCE";

    @BindView(R.id.web_view) WebView webView;
    @BindView(R.id.text_distance) TextView distanceTV;
    @BindView(R.id.img_distance) ImageView distanceIV;

    /**
     * Filled from the arguments in onCreate; every page field, intent and contact action reads
     * this item.
     */
    private ServiceCenterItem centerItem;
    /**
     * Stays null unless the email lookup answers with a success status; setupHTML shows the mail
     * entry only when it is set.
     */
    private String email;
    /**
     * A distance of 0 means none is known, and the distance views stay hidden.
     */
    private int distance;
    /**
     * Restored from saved state in onCreate, or set to true by checkFavorite; it picks which popup
     * menu is inflated.
     */
    private boolean isFavorite;

    WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {


            if (url.equals("aog://")) {

                // The mail notice is sent first, then the dialer opens; ACTION_DIAL only prefills
                // the number, so no call permission is needed.
                AOGMailer aogMailer = new AOGMailer(getActivity().getApplicationContext());
                aogMailer.aogForCenterCalled(centerItem);




                // Make aog number callable
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + centerItem.getAog()));
                startActivity(intent);
            }
            else if (url.equals("phone://")) {
                // Make phone number callable
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + centerItem.getPhone()));
                startActivity(intent);
            }
            else if (url.equals("phone2://")) {
                // Make phone number 2 callable
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + centerItem.getPhone2()));
                startActivity(intent);
            }
            else if (url.equals("web://")) {
                // Make website url callable
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The stored address is parsed as it is; no scheme is added.
                intent.setData(Uri.parse(centerItem.getWebsite()));
                startActivity(intent);
            }
            else if (url.equals("mail://")) {
                // Prepare mail app
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", centerItem.getSpMail(), null));
                // The mail app gets spMail as recipient, while the page shows the looked-up email
                // as the link text.
                startActivity(Intent.createChooser(intent, getString(R.string.center_send_mail)));
            }
            else if (url.equals("spphone1://")) {
                // Make sp phone number 1 callable
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + centerItem.getSpPhone1()));
                startActivity(intent);
            }
            else if (url.equals("spphone2://")) {
                // Make sp phone number 2 callable
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + centerItem.getSpPhone2()));
                startActivity(intent);
            }
            else if (url.equals("webairport://")) {
                // Make airport website callable
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(centerItem.getAirportWebsite()));
                startActivity(intent);
            }
            return true;
        }
    };

    /**
     * Dexter asks for WRITE_CONTACTS when it is not yet held; the listener's onPermissionGranted
     * runs only once it is granted, and a BasePermissionListener does nothing on denial.
     */
    private void checkContactPermission(PermissionListener listener) {
        Dexter.withActivity(this.getActivity())
                .withPermission(Manifest.permission.WRITE_CONTACTS)
                .withListener(listener)
                .check();
    }

    private PopupMenu.OnMenuItemClickListener actionMenuListener = new PopupMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.menu_favorite:
                    // The popup is inflated anew on each click from isFavorite, so this toggle
                    // always matches the menu the user saw.
                    if (isFavorite) {
                        removeFavorite();
                    } else {
                        setFavorite();
                    }
                    break;
                case R.id.menu_center:

                    CenterDetailFragment.this.checkContactPermission(new BasePermissionListener() {
                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse response) {
                            // ContactHandler is built on the application context, as the
                            // permission result can arrive after this listener was made.
                            ContactHandler contactHandler = new ContactHandler(getActivity().getApplicationContext());
                            contactHandler.saveCenterContact(centerItem);
                        }
                    });

                    break;
                case R.id.menu_person:

                    CenterDetailFragment.this.checkContactPermission(new BasePermissionListener() {
                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse response) {
                            ContactHandler contactHandler = new ContactHandler(getActivity().getApplicationContext());
                            contactHandler.savePersonContact(centerItem);
                        }
                    });
                    break;
            }
            return false;
        }
    };

    /**
     * Only ever sets true, so a true value restored from saved state is kept even if the file no
     * longer holds the uid.
     */
    private void checkFavorite() {
        // Load favorite list
        ArrayList<String> favoriteList = getFavoriteList(getActivity());

        // Check if the center is in the favorite list
        if (favoriteList != null && favoriteList.contains(centerItem.getUid())) {
            // if in list, mark favorite as true
            isFavorite = true;
        }
    }

    @SuppressWarnings({ "unchecked" })
    @Nullable
    public static ArrayList<String> getFavoriteList(Context context) {
        // Returns null when the file is missing, unreadable or holds an unknown class; callers
        // treat null as an empty list.
        try {
            FileInputStream fileInputStream = context.openFileInput("favorites");
            ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);

            ArrayList<String> favoriteList = (ArrayList<String>) objectInputStream.readObject();
            objectInputStream.close();
            return favoriteList;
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

    /**
     * Putting the center and distance in the arguments lets a recreated fragment read them again
     * in onCreate.
     */
    public static CenterDetailFragment newInstance(ServiceCenterItem centerItem, int distance) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARGUMENT_CENTER_ITEM, centerItem);
        bundle.putInt(ARGUMENT_DISTANCE, distance);

        CenterDetailFragment fragment = new CenterDetailFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * isFavorite drops to false at once, but the file is rewritten only when the uid was in the
     * list.
     */
    private void removeFavorite() {
        // Unmark favorite
        isFavorite = false;

        // Load favorite list
        ArrayList<String> favoriteList = getFavoriteList(getActivity());

        // Check if the center is in the favorite list
        if (favoriteList != null && favoriteList.contains(centerItem.getUid())) {

            // if in list, remove from list
            favoriteList.remove(centerItem.getUid());

            // save favorite list
            saveFavoriteList(favoriteList);
        }
    }

    /**
     * MODE_PRIVATE replaces the whole file with this list; ServiceApplication is told to update
     * favorites even when the write failed.
     */
    private void saveFavoriteList(@NonNull ArrayList<String> favoriteList) {
        try {
            // Open output stream with file "favorites"
            FileOutputStream fileOutputStream = getActivity().openFileOutput("favorites", Context.MODE_PRIVATE);
            // generate object output stream
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
            // save updated favorite list
            objectOutputStream.writeObject(favoriteList);
            objectOutputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        ((ServiceApplication)getActivity().getApplication()).updateFavorites();
    }

    /**
     * A missing file starts a new list, and contains keeps one uid from being added twice; the
     * list is saved in every case.
     */
    private void setFavorite() {
        // Mark favorite
        isFavorite = true;

        // Load favorite list
        ArrayList<String> favoriteList = getFavoriteList(getActivity());

        // Check if there was a saved favorite list
        if (favoriteList == null) {
            // if nothing was in the list, create a new list
            favoriteList = new ArrayList<>();
        }

        // Check if the center is NOT in the favorite list
        if (!favoriteList.contains(centerItem.getUid())) {
            // if not in list, add to list
            favoriteList.add(centerItem.getUid());
        }

        // save favorite list
        saveFavoriteList(favoriteList);
    }

    /**
     * Each field is added only when non-empty, so its getter must not return null. All text goes
     * through htmlEncode so that characters such as < and & show as text.
     */
    private void setupHTML() {
        String html = "<html><head>" +
                "<link rel='stylesheet' type='text/css' href='style.css'/>" +
                "<head><body>";

        // Address block: name as heading, then street, PO box, city line and country.
        html += "<div class='address'>"; // Address
        if (centerItem.getName().length() > 0)
            html += "<h1>" + TextUtils.htmlEncode(centerItem.getName()) + "</h1>";
        if (centerItem.getStreet().length() > 0)
            html += TextUtils.htmlEncode(centerItem.getStreet()) + "<br/>";
        if (centerItem.getPobox().length() > 0)
            html += TextUtils.htmlEncode(centerItem.getPobox()) + "<br/>";
        if (centerItem.getOangabe().length() > 0)
            html += TextUtils.htmlEncode(centerItem.getOangabe()) + "<br/>";
        if (centerItem.getCountryName().length() > 0)
            html += TextUtils.htmlEncode(centerItem.getCountryName()) + "<br/>";
        html += "</div>";

        html += "<div class='listContainer'>"; // General info list
        if (centerItem.getAog().length() > 0)
            html += "<div class='entrywrap'><a href='aog://'><div class='listentry'><img src='icons/web_aog.png' srcset='icons/web_aog@2x.png 2x'/><entry>" + TextUtils.htmlEncode(centerItem.getAog()) + "</entry>" + "</div></a></div>";
        if (centerItem.getPhone().length() > 0)
            html += "<div class='entrywrap'><a href='phone://'><div class='listentry'><img src='icons/web_phone.png' srcset='icons/web_phone@2x.png 2x'/><entry>" + TextUtils.htmlEncode(centerItem.getPhone()) + "</entry></div></a></div>";
        if (centerItem.getPhone2().length() > 0)
            html += "<div class='entrywrap'><a href='phone2://'><div class='listentry'><img src='icons/web_phone.png' srcset='icons/web_phone@2x.png 2x'/><entry>" + TextUtils.htmlEncode(centerItem.getPhone2()) + "</entry></div></a></div>";
        if (centerItem.getWebsite().length() > 0) {
            String reWebsite = centerItem.getWebsite().replace("http://www.", "");
            html += "<div class='entrywrap'><a href='web://'><div class='listentry'><img src='icons/web_online.png' srcset='icons/web_online@2x.png 2x'/><entry>" + TextUtils.htmlEncode(reWebsite) + "</entry></div></a></div>";
        }
        html += "</div>";

        html += "<div class='listContainer'>"; // Center contact list
        // The contact row and its icon are always written, even when name and position are both
        // empty.
        html += "<div class='entrywrap'><div class='listentry'>";
        html += "<img src='icons/web_contact.png' srcset='icons/web_contact@2x.png 2x'/>";
        if (centerItem.getSpFName().length() > 0)
            html += "<entry class='entrySmall'>" + TextUtils.htmlEncode(centerItem.getSpFName()) + " " + TextUtils.htmlEncode(centerItem.getSpName()) + "</entry><br/>";
        if (centerItem.getSpPosition().length() > 0)
            html += "<entry class='entrySmall'>" + TextUtils.htmlEncode(centerItem.getSpPosition()) + "</entry>";
        html += "</div></div>";
        // This row appears only when the email lookup succeeded.
        if (email != null)
            html += "<div class='entrywrap'><a href='mail://'><div class='listentry'><img src='icons/web_email.png' srcset='icons/web_email@2x.png 2x'/><entry>" + TextUtils.htmlEncode(email) + "</entry></div></a></div>";
        if (centerItem.getSpPhone1().length() > 0)
            html += "<div class='entrywrap'><a href='spphone1://'><div class='listentry'><img src='icons/web_phone.png' srcset='icons/web_phone@2x.png 2x'/><entry>" + TextUtils.htmlEncode(centerItem.getSpPhone1()) + "</entry></div></a></div>";
        if (centerItem.getSpPhone2().length() > 0)
            html += "<div class='entrywrap'><a href='spphone2://'><div class='listentry'><img src='icons/web_phone.png' srcset='icons/web_phone@2x.png 2x'/><entry>" + TextUtils.htmlEncode(centerItem.getSpPhone2()) + "</entry></div></a></div>";
        html += "</div>";

        html += "<div class='listContainer'>"; // Airport list
        html += "<div class='entrywrap'><div class='listentry'>";
        // The airport block and its heading are always shown; name, ICAO and IATA lines are added
        // when present.
        html += "<img src='icons/web_airport.png' srcset='icons/web_airport@2x.png 2x'/><entry>AIRPORT</entry><br/>";
        if (centerItem.getAirportName().length() > 0)
            html += "<entry class='entrySmall'>" + TextUtils.htmlEncode(centerItem.getAirportName()) + "</entry><br/>";
        if (centerItem.getIcao().length() > 0)
            html += "<entry class='entrySmall'>ICAO code: " + TextUtils.htmlEncode(centerItem.getIcao()) + "</entry><br/>";
        if (centerItem.getIata().length() > 0)
            html += "<entry class='entrySmall'>IATA code: " + TextUtils.htmlEncode(centerItem.getIata()) + "</entry><br/>";
        html += "</div></div>";
        html += "</div>";

        html += "<br>";
        html += "<br>";
        html += "</body></html>";

        webView.getSettings().setJavaScriptEnabled(true);
        // The client must be set before loading, or link taps would be handled by the WebView
        // instead of shouldOverrideUrlLoading.
        webView.setWebViewClient(webViewClient);
        // With assets as the base URL, the relative style.css and icons paths load from the app's
        // assets.
        webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
    }

    @Override
    public String getTitle() {
        return getString(R.string.center_detail_title);
    }

    private void showDistance(boolean km) {
        // Zero leaves the text as it is; onActivityCreated hides the views in that case.
        if (distance == 0) {
            return;
        }

        if (km) {
            distanceTV.setText(String.format("%d km", distance));
        } else {
            // The stored value is in km; e.g. 100 km becomes 53.961 and shows as "54 NM", since
            // %.0f rounds to whole miles.
            distanceTV.setText(String.format("%.0f NM", distance * 0.53961));
        }
    }

    @OnClick(R.id.btn_more)
    public void moreBtnClicked(View anchorView) {
        // The two menu resources differ by favorite state, so the entry offered is add or remove.
        int favoriteStateMenu = isFavorite ? R.menu.center_detail_favorite : R.menu.center_detail_nofavorite;
        PopupMenu popupMenu = new PopupMenu(getActivity(), anchorView);
        Menu menu = popupMenu.getMenu();

        popupMenu.getMenuInflater().inflate(favoriteStateMenu, menu);
        popupMenu.setOnMenuItemClickListener(actionMenuListener);
        popupMenu.show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after the fragment is attached, as getFavoriteList needs the activity's context.
        checkFavorite();

        if (distance != 0) {
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
            // Units come from the DISTANCE_KM preference, with km when it was never set.
            boolean metric = sharedPrefs.getBoolean("DISTANCE_KM", true);
            showDistance(metric);
            distanceTV.setVisibility(View.VISIBLE);
            distanceIV.setVisibility(View.VISIBLE);
        } else {
            distanceTV.setVisibility(View.GONE);
            distanceIV.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment must be made through newInstance, or getArguments is null here.
        centerItem = (ServiceCenterItem) getArguments().getSerializable(ARGUMENT_CENTER_ITEM);
        distance = getArguments().getInt(ARGUMENT_DISTANCE);

        if (savedInstanceState != null) {
            // Keeps the favorite state across recreation without reading the file again.
            isFavorite = savedInstanceState.getBoolean("FAVORITE");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_detail, container, false);
        // Fills the @BindView fields and hooks the more button; views must exist before
        // onViewCreated uses webView.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("FAVORITE", isFavorite);
    }

    @Override
    public void onStart() {
        // Registered only while started, so unit and favorite updates reach a visible fragment and
        // the listener is dropped in onStop.
        super.onStart();
        ((ServiceApplication)this.getActivity().getApplication()).addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        ((ServiceApplication)this.getActivity().getApplication()).removeListener(this);
    }


    @Override
    public void applicationListenerDidUpdateFavorites() {

    }

    @Override
    public void applicationListenerDidUpdateUnits(boolean showKM) {
        // Redraws the distance in the new unit; with distance 0 the text stays unchanged.
        showDistance(showKM);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // When spMail is present, the page waits for the email lookup. OkHttp callbacks run off
        // the main thread, so every outcome builds the page on it.
        if (centerItem.getSpMail()!=null) {
            // check e-mail
            Request request = new Request.Builder().url(UrlConfig.URL_EMAIL_INFO + centerItem.getSpMail()).build();
            // A new client is made for each view creation; the request is queued, and the page
            // stays empty until a callback posts setupHTML.
            OkHttpClient client = new OkHttpClient();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                    // The WebView must be touched on the main thread, and only while the view is
                    // there: a view that is gone never runs what is posted to it.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            // Setup html data
                            setupHTML();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        // All double quotes are removed, e.g. a JSON string body "\"abc\"" becomes
                        // abc; the field is written on a worker thread and read in setupHTML after
                        // the post.
                        email = response.body().string().replace("\"", "");
                    }
                    // Closing frees the connection whether or not the body was read.
                    response.close();

                    // An error status from the directory builds the page too, without the email.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            // Setup html data
                            setupHTML();
                        }
                    });

                }
            });
        } else {
            // Without spMail there is nothing to look up, so the page is built at once with no
            // email row.
            setupHTML();
        }
    }
}
