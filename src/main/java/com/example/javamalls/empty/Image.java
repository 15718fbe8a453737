/*
 * Pairs an image id with its URL as two strings; the setters assign the fields directly because
 * the parameter names differ in case from the fields.
 */
package com.example.javamalls.empty;

public class Image {
    private String ImgeId;
    private String ImgeUrl;

    public String getImgeId() {
        return ImgeId;
    }

    public void setImgeId(String imgeId) {
        ImgeId = imgeId;
    }

    public String getImgeUrl() {
        return ImgeUrl;
    }

    public void setImgeUrl(String imgeUrl) {
        ImgeUrl = imgeUrl;
    }

    public Image(String imgeId, String imgeUrl) {
        ImgeId = imgeId;
        ImgeUrl = imgeUrl;

    }

    public Image() {
    }
}
