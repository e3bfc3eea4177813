/*
 * Adapts Volley's network layer to OkHttp. executeRequest copies the shared client with the
 * request's timeout and builds an OkHttp request from Volley's URL, headers, method and body. It
 * runs the request synchronously on the calling Volley thread, then wraps the status, headers and
 * body stream in Volley's HttpResponse.
 */
package com.telsanex.android.Utils;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Volley stack that performs each request with the given OkHttp client, so its cookie handler and
 * the JVM's proxy settings apply.
 */
public class OkHttpStack extends BaseHttpStack {
    /**
     * Ordered to match Volley's Request.Method constants, GET=0 through PATCH=7, so a method
     * number is used directly as the index.
     */
    private static final String[] METHOD_NAMES = {
            "GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE", "PATCH"};

    private final OkHttpClient client;

    public OkHttpStack(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        // A copy per call keeps the shared cookie handler and sets this request's timeouts.
        OkHttpClient callClient = client.clone();
        // The one Volley timeout bounds connect, read and write separately; 2500 ms allows 2500 ms
        // for each phase.
        int timeoutMs = request.getTimeoutMs();
        callClient.setConnectTimeout(timeoutMs, TimeUnit.MILLISECONDS);
        callClient.setReadTimeout(timeoutMs, TimeUnit.MILLISECONDS);
        callClient.setWriteTimeout(timeoutMs, TimeUnit.MILLISECONDS);

        com.squareup.okhttp.Request.Builder builder = new com.squareup.okhttp.Request.Builder()
                .url(request.getUrl());
        // additionalHeaders go in last, so for an equal key they replace the request's own value;
        // keys are compared case-sensitively, so Accept and accept would both be sent.
        Map<String, String> headers = new HashMap<String, String>(request.getHeaders());
        headers.putAll(additionalHeaders);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }

        // Volley's method numbers index these names; the deprecated one is POST with a body.
        int method = request.getMethod();
        byte[] body = request.getBody();
        if (method == Request.Method.DEPRECATED_GET_OR_POST) {
            method = body == null ? Request.Method.GET : Request.Method.POST;
        }
        // OkHttp rejects POST, PUT and PATCH without a body, so these get an empty body when
        // Volley gave none; other methods carry a body only if Volley supplied one.
        boolean needsBody = method == Request.Method.POST || method == Request.Method.PUT
                || method == Request.Method.PATCH;
        RequestBody requestBody = body == null && !needsBody ? null
                : RequestBody.create(MediaType.parse(request.getBodyContentType()),
                        body == null ? new byte[0] : body);
        builder.method(METHOD_NAMES[method], requestBody);

        Response response = callClient.newCall(builder.build()).execute();
        // Every header line is copied, repeats included, so several Set-Cookie values reach Volley
        // as separate entries.
        List<Header> responseHeaders = new ArrayList<Header>();
        Headers okHeaders = response.headers();
        for (int i = 0; i < okHeaders.size(); i++) {
            responseHeaders.add(new Header(okHeaders.name(i), okHeaders.value(i)));
        }
        ResponseBody responseBody = response.body();
        // The body stream is passed on unread for Volley to consume; when OkHttp does not know the
        // length, its -1 is passed through.
        return new HttpResponse(response.code(), responseHeaders,
                (int) responseBody.contentLength(), responseBody.byteStream());
    }
}
