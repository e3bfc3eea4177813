/*
 * Fetches the news JSON from the URL given by ApiUtils and keeps the parsed AENews in a shared
 * instance. requestNews records whether news already existed, then queues a Volley GsonRequest.
 * Its listeners use that flag to post "doneRequestNews" for the first successful load and
 * "doneUpdateNews" after that. A response whose result field is "NG" shows a toast and posts
 * "loadFailed" without touching news.
 */
package com.telsanex.android.Controllers;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.telsanex.android.AEApplication;
import com.telsanex.android.Adapters.GsonBooleanTypeAdapter;
import com.telsanex.android.Models.AENews;
import com.telsanex.android.R;
import com.telsanex.android.Utils.ApiUtils;
import com.telsanex.android.Utils.GlobalBus;
import com.telsanex.android.Utils.GsonRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

public class AENewsController {

    static final String TAG = AENewsController.class.getSimpleName();
    Context context;
    Boolean hadData;
    public AENews news;
    private static AENewsController instance;

    public static AENewsController getInstance() {
        if (instance == null) {
            instance = new AENewsController();
        }
        return instance;
    }

    /**
     * Each call resets hadData from the current news before queueing, because the success listener
     * chooses its event from that flag.
     */
    public final void requestNews()
    {
        if(news != null) {
            hadData = true;
        } else {
            hadData = false;
        }

        String url = ApiUtils.getNewsJsonUrl();

        try {
            GsonRequest jsonObjReq = new GsonRequest(context, url, JsonObject.class, successListener, errorListener);
            // DefaultRetryPolicy with a 5000 ms timeout, 3 retries and multiplier 1 adds the
            // current timeout to itself on each retry. That gives up to four attempts, waiting 5,
            // 10, 20 and 40 seconds.
            int socketTimeout = 5 * 1000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 3, 1f);
            jsonObjReq.setRetryPolicy(policy);
            AEApplication.getInstance().getRequestQueue().add(jsonObjReq);
        } catch (NullPointerException e) {
            e.toString();
        }
    }


    private Response.Listener<JsonObject> successListener = new SuccessListener(this);

    private Response.ErrorListener errorListener = new ErrorListener(this);

    public AENewsController() {
        this.context = AEApplication.getAppContext();
    }

    static class SuccessListener
            implements Response.Listener<JsonObject>
    {

        SuccessListener(AENewsController controller)
        {
            this.controller = controller;
        }

        @Override
        public final void onResponse(JsonObject response)
        {
            // The result field is checked first, and only responses other than "NG" are parsed
            // into news, so a failed reply keeps the previous news.
            if(response.get("result").getAsString().equals("NG"))
            {
                Toast.makeText(controller.context, R.string.request_news_error, Toast.LENGTH_LONG).show();
                GlobalBus.getInstance().post("loadFailed");
            } else
            {
                Gson gson = (new GsonBuilder()).registerTypeAdapter(Boolean.class, new GsonBooleanTypeAdapter()).create();
                controller.news = gson.fromJson(response, AENews.class);
                // The first success after a request made with no news posts "doneRequestNews" and
                // sets hadData. Any later success then posts "doneUpdateNews", even if requestNews
                // has not been called again.
                if(!controller.hadData)
                {
                    GlobalBus.getInstance().post("doneRequestNews");
                    controller.hadData = true;
                } else
                {
                    GlobalBus.getInstance().post("doneUpdateNews");
                }
            }
        }

        final AENewsController controller;
    }

    static class ErrorListener
            implements Response.ErrorListener
    {

        ErrorListener(AENewsController controller)
        {
            this.controller = controller;
        }

        @Override
        public final void onErrorResponse(VolleyError volleyError)
        {
            // Errors post "loadFailed" and leave news and hadData as they were.
            GlobalBus.getInstance().post("loadFailed");
        }

        final AENewsController controller;
    }
}
