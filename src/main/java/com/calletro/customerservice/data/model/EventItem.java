package com.calletro.customerservice.data.model;

import org.json.JSONObject;

/**
 * Event from the "events" content: "title", "date", "location" and the "url" of its page.
 */
public class EventItem extends LinkItem {

    private String date;
    private String location;

    public EventItem(JSONObject json, MainMenuItem menuItem) {
        title = json.optString("title");
        url = json.optString("url");
        date = json.optString("date");
        location = json.optString("location");
    }

    public String getDate() {
        return date;
    }

    public String getLocation() {
        return location;
    }
}
