package com.example.javamalls.widget;

/**
 * Payload type of json.UrlByJsonParser's jsonResult. No caller reads a field of it.
 */
public class UrlBean {
}
