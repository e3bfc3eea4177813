package com.telsanex.android.Controllers;

import android.content.Context;

import com.android.volley.Response;
import com.telsanex.android.AEApplication;
import com.telsanex.android.Models.AEMain;
import com.google.gson.JsonObject;

/**
 * Single shared holder of the main data. getInstance creates it lazily with no locking.
 */
public class AEMainController {

    static final String TAG = AEMainController.class.getSimpleName();
    public Context context;
    public AEMain main;
    private static AEMainController instance;

    public static AEMainController getInstance() {
        if (instance == null) {
            instance = new AEMainController();
        }
        return instance;
    }

    public AEMainController() {
        this.context = AEApplication.getAppContext();
    }


    /**
     * Results arrive through these listeners and are announced on GlobalBus, not returned to the
     * caller.
     */
    public Response.Listener<JsonObject> successListener = new AEMainController$1(this);

    public Response.ErrorListener errorListener = new AEMainController$2(this);

}
