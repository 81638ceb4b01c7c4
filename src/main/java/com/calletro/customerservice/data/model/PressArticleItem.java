package com.calletro.customerservice.data.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Press article from the "press" content: "title", "subtitle", "text" (HTML), "image" and "pdf".
 * A missing key reads as an empty string.
 */
public class PressArticleItem implements Serializable {

    private String title;
    private String subTitle;
    private String text;
    private String headerImg;
    private String pdfLink;

    public PressArticleItem(JSONObject json, MainMenuItem menuItem) {
        title = json.optString("title");
        subTitle = json.optString("subtitle");
        text = json.optString("text");
        headerImg = json.optString("image");
        pdfLink = json.optString("pdf");
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getText() {
        return text;
    }

    public String getHeaderImg() {
        return headerImg;
    }

    public String getPdfLink() {
        return pdfLink;
    }
}
