package com.calletro.customerservice.data.model;

import android.content.Context;

import com.calletro.customerservice.R;

import org.json.JSONObject;

/**
 * One entry of the left menu, read from an item of the settings JSON: "title", "type" (one of the
 * ViewType names below), and "url" or "module" for the content it loads.
 */
public class MainMenuItem extends LinkItem {

    public enum ViewType {
        ViewTypeUnknown,
        ViewTypeMap,
        ViewTypeWeb,
        ViewTypePress,
        ViewTypeEvents,
        ViewTypeContacts,
        ViewTypeENews,
        ViewTypeOwner,
        ViewTypeRegister,
        ViewTypeSettings
    }

    private ViewType type = ViewType.ViewTypeUnknown;
    private String module;

    /**
     * The context is only read here and not kept, so the item stays serializable. A null json
     * makes the item that setupSettingsItem turns into the Settings entry.
     */
    public MainMenuItem(Context context, JSONObject json) {
        if (json == null) {
            title = context.getString(R.string.menu_settings);
            return;
        }
        title = json.optString("title");
        url = json.optString("url", null);
        module = json.optString("module", null);
        switch (json.optString("type")) {
            case "map":
                type = ViewType.ViewTypeMap;
                break;
            case "web":
                type = ViewType.ViewTypeWeb;
                break;
            case "press":
                type = ViewType.ViewTypePress;
                break;
            case "events":
                type = ViewType.ViewTypeEvents;
                break;
            case "contacts":
                type = ViewType.ViewTypeContacts;
                break;
            case "enews":
                type = ViewType.ViewTypeENews;
                break;
            case "owner":
                type = ViewType.ViewTypeOwner;
                break;
            case "register":
                type = ViewType.ViewTypeRegister;
                break;
        }
    }

    public String getModule() {
        return module;
    }

    public ViewType getType() {
        return type;
    }

    public void setupSettingsItem() {
        type = ViewType.ViewTypeSettings;
    }
}
