/*
 * A Volley request that decodes a JSON response body into an object of the given class with Gson.
 * Along the way it hands the first cookie of a Set-Cookie header to CookieStoreUtils.
 * parseNetworkResponse produces either the parsed result or a ParseError, and Volley passes a
 * success on to deliverResponse, which forwards it to the listener.
 */
package com.telsanex.android.Utils;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.util.List;
import java.util.Map;

public class GsonRequest <T> extends Request <T> {
    private static CookieManager cookieManager = new CookieManager();
    /**
     * Static, so each constructor call replaces it. Every request, including ones already queued,
     * then stores cookies through the store created by the most recent construction.
     */
    private static CookieStoreUtils cookieStore;
    private final Gson gson = new Gson();
    private final Class <T> responseClass;
    private final Map <String, String> headers;
    private final Response.Listener <T> responseListener;
    /**
     * Always null here, so getParams returns null and the request adds no form parameters.
     */
    private final Map <String, String> params;
    private final Context context;

    /**
     * Makes a request and returns an object parsed from the JSON response.
     *
     * @param context       Context used for the cookie store
     * @param url           URL of the request to make
     * @param responseClass Relevant class object, for Gson's reflection
     * @param listener      Listener receiving the parsed object
     * @param errorListener Listener receiving errors
     */
    public GsonRequest(Context context, String url, Class <T> responseClass, Response.Listener <T> listener,
                       Response.ErrorListener errorListener) {
        super(url, errorListener);
        this.responseClass = responseClass;
        this.headers = null;
        this.responseListener = listener;
        this.params = null;
        this.context = context;
        cookieStore = new CookieStoreUtils(this.context);
    }

    @Override
    protected final Map <String, String> getParams() {
        return params;
    }

    @Override
    protected final void deliverResponse(T response) {
        this.responseListener.onResponse(response);
    }

    @Override
    protected final Response <T> parseNetworkResponse(NetworkResponse response) {
        Map <String, String> responseHeaders = response.headers;
        // Volley's header map holds one value per name, so at most one Set-Cookie line is seen
        // here.
        if (responseHeaders.containsKey("Set-Cookie")) {
            String rawCookie = responseHeaders.get("Set-Cookie");
            List <HttpCookie> cookies = HttpCookie.parse(rawCookie);
            // Only the first parsed cookie is passed on, and the store keeps it only if its name
            // matches the store's pattern.
            cookieStore.add(null, cookies.get(0));
        }


        Response <T> result;
        try {
            // The body is always decoded as UTF-8, whatever charset the response declares.
            String json = new String(response.data, "UTF-8");

            T parsed = gson.fromJson(json, responseClass);
            result = Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));


        } catch (UnsupportedEncodingException e) {
            // Both decoding failures and JSON syntax failures become a ParseError, which Volley
            // routes to the error listener instead of deliverResponse.
            result = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            result = Response.error(new ParseError(e));
        }
        return result;
    }

}
