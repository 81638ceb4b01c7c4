package com.calletro.customerservice.data.model;

import java.io.Serializable;

/**
 * A titled web address that WebFragment can load. Menu items and events are links.
 */
public class LinkItem implements Serializable {

    protected String title;
    protected String url;

    public String getTitle() {
        return title;
    }

    /**
     * Null when the item has no address of its own.
     */
    public String getUrl() {
        return url;
    }
}
