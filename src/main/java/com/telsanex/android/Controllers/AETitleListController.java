/*
 * Fetches the title list JSON from the URL given by ApiUtils and keeps the parsed AETitles in a
 * shared, lazily created instance. requestTitleList records whether titles already existed and
 * queues a Volley GsonRequest. On success the response is parsed, then "doneRequestTitleList" is
 * posted for the first load and "doneUpdateTitleList" for later ones. Failures post nothing and
 * leave titles unchanged.
 */
package com.telsanex.android.Controllers;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.telsanex.android.AEApplication;
import com.telsanex.android.Adapters.GsonBooleanTypeAdapter;
import com.telsanex.android.Models.AETitles;
import com.telsanex.android.Utils.ApiUtils;
import com.telsanex.android.Utils.GlobalBus;
import com.telsanex.android.Utils.GsonRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

public class AETitleListController
{

    public AETitles titles;
    private Context context;
    private static AETitleListController instance;
    static final String TAG = AETitleListController.class.getSimpleName();
    Boolean hadData;

    public static AETitleListController getInstance()
    {
        if(instance == null)
            instance = new AETitleListController();
        return instance;
    }

    public AETitleListController()
    {
        context = AEApplication.getAppContext();
    }

    /**
     * hadData is set from titles before queueing, since the success listener chooses its event
     * from it.
     */
    public final void requestTitleList()
    {
        if(titles != null)
            hadData = true;
        else
            hadData = false;
        String url = ApiUtils.getTitleListUrl();
        try
        {
            GsonRequest jsonObjReq = new GsonRequest(context, url, JsonObject.class, successListener, errorListener);
            // This allows a single attempt: a 1000 ms timeout with 0 retries, so a reply slower
            // than one second goes to the error listener.
            int socketTimeout = 1000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1.0F);
            jsonObjReq.setRetryPolicy(policy);
            AEApplication.getInstance().getRequestQueue().add(jsonObjReq);
        }
        catch(NullPointerException e)
        {
            // A NullPointerException from building or queueing is caught and dropped, so no
            // request is sent and no event is posted.
            e.toString();
        }
    }

    private Response.Listener<JsonObject> successListener = new SuccessListener(this);

    private Response.ErrorListener errorListener = new ErrorListener(this);

    static class SuccessListener
            implements Response.Listener<JsonObject>
    {

        SuccessListener(AETitleListController controller)
        {
            this.controller = controller;
        }

        @Override
        public final void onResponse(JsonObject response)
        {
            // Every successful response is parsed into titles without checking a result field. The
            // Boolean adapter maps the "t"/"f" and "OK"/"NG" strings.
            Gson gson = (new GsonBuilder()).registerTypeAdapter(Boolean.class, new GsonBooleanTypeAdapter()).create();
            controller.titles = gson.fromJson(response, AETitles.class);
            // The first success sets hadData, so any later success posts the update event, whether
            // or not a new request was made.
            if(!controller.hadData)
            {
                GlobalBus.getInstance().post("doneRequestTitleList");
                controller.hadData = true;
            } else
            {
                GlobalBus.getInstance().post("doneUpdateTitleList");
            }
        }

        final AETitleListController controller;
    }

    static class ErrorListener
            implements Response.ErrorListener
    {

        ErrorListener(AETitleListController controller)
        {
            this.controller = controller;
        }

        /**
         * Errors are ignored: no event is posted, so bus subscribers get no signal, and titles and
         * hadData stay as they were.
         */
        @Override
        public final void onErrorResponse(VolleyError volleyError)
        {
        }

        final AETitleListController controller;
    }
}
