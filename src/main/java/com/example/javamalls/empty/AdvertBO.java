/*
 * Read-only advert record with a getter for each field and no setters; aid is a nullable Long.
 */
package com.example.javamalls.empty;

/**
 * Describe: 广告
 */
public class AdvertBO {

    private Long aid;
    private String title;
    private String text;
    private String image;
    private String url;

    public Long getAid() {
        return aid;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
