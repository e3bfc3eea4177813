package com.telsanex.android.Controllers;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.telsanex.android.AEApplication;
import com.telsanex.android.Models.AENews;
import com.telsanex.android.Utils.ApiUtils;
import com.telsanex.android.Utils.GsonRequest;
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
     * hadData records whether news existed before this request. The success handler posts
     * "doneRequestNews" the first time and "doneUpdateNews" afterwards.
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
            // 5 s first timeout with 3 retries. With multiplier 1, Volley doubles the timeout on
            // each retry (5, 10, 20, 40 s).
            int socketTimeout = 5 * 1000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 3, 1f);
            jsonObjReq.setRetryPolicy(policy);
            AEApplication.getInstance().getRequestQueue().add(jsonObjReq);
        } catch (NullPointerException e) {
            e.toString();
        }
    }


    private Response.Listener<JsonObject> successListener = new AENewsController$1(this);

    private Response.ErrorListener errorListener = new AENewsController$2(this);

    public AENewsController() {
        this.context = AEApplication.getAppContext();
    }

}
