/*
 * Holds the last AEMain read from the server in a lazily created shared instance. It sends no
 * request itself; its public success and error listeners are handed to a Volley request. On
 * success the JSON is mapped into main and "doneGetMain" is posted on GlobalBus so subscribers can
 * read the new data.
 */
package com.telsanex.android.Controllers;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telsanex.android.AEApplication;
import com.telsanex.android.Adapters.GsonBooleanTypeAdapter;
import com.telsanex.android.Models.AEMain;
import com.telsanex.android.R;
import com.telsanex.android.Utils.GlobalBus;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

public class AEMainController {

    static final String TAG = AEMainController.class.getSimpleName();
    public Context context;
    public AEMain main;
    private static AEMainController instance;

    /**
     * The instance is created on the first call, and the context it captures is the application
     * context rather than an activity.
     */
    public static AEMainController getInstance() {
        if (instance == null) {
            instance = new AEMainController();
        }
        return instance;
    }

    public AEMainController() {
        this.context = AEApplication.getAppContext();
    }


    public Response.Listener<JsonObject> successListener = new SuccessListener(this);

    public Response.ErrorListener errorListener = new ErrorListener(this);

    static class SuccessListener
            implements Response.Listener<JsonObject>
    {

        SuccessListener(AEMainController controller)
        {
            this.controller = controller;
        }

        @Override
        public final void onResponse(JsonObject response)
        {
            // The Boolean adapter maps fields sent as "t"/"f" or "OK"/"NG". main is replaced
            // before the event is posted, so subscribers reacting to "doneGetMain" see the new
            // value.
            Gson gson = (new GsonBuilder()).registerTypeAdapter(Boolean.class, new GsonBooleanTypeAdapter()).create();
            controller.main = gson.fromJson(response, AEMain.class);
            GlobalBus.getInstance().post("doneGetMain");
        }

        final AEMainController controller;
    }

    static class ErrorListener
            implements Response.ErrorListener
    {

        ErrorListener(AEMainController controller)
        {
            this.controller = controller;
        }

        @Override
        public final void onErrorResponse(VolleyError volleyError)
        {
            // Any network error shows this message and then posts "errorAndFinish".
            Toast.makeText(controller.context, R.string.error_network, Toast.LENGTH_LONG).show();
            GlobalBus.getInstance().post("errorAndFinish");
        }

        final AEMainController controller;
    }
}
