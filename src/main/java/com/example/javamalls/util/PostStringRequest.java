/*
 * Sends a Volley request and hands the raw response body, decoded as text, to the listener given
 * at construction; failures go to the error listener held by the Volley base class. Callers add
 * the request to a Volley queue, which calls parseNetworkResponse and then deliverResponse.
 */
package com.example.javamalls.util;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.nio.charset.StandardCharsets;

/**
 * Volley request whose answer is the response body as a UTF-8 string (the server sends Chinese
 * text). Form fields come from getParams(), which callers override in an anonymous subclass.
 */
public class PostStringRequest extends Request<String> {
    private final Response.Listener<String> listener;

    public PostStringRequest(int method, String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        // Answers depend on the parameters and change on the server, so none is reused from
        // Volley's cache.
        setShouldCache(false);
    }

    /**
     * Everything is in the url's query string; the request is still sent as a POST.
     */
    public PostStringRequest(String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        this(Method.POST, url, listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // The body is always decoded as UTF-8, whatever charset the response headers name; the
        // null cache entry matches caching being turned off in the constructor.
        return Response.success(new String(response.data, StandardCharsets.UTF_8), null);
    }

    @Override
    protected void deliverResponse(String response) {
        // Volley calls this with the string built in parseNetworkResponse, once per successful
        // request.
        listener.onResponse(response);
    }
}
