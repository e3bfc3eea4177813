package com.telsanex.android.Controllers;

import com.android.volley.Response;
import com.telsanex.android.Adapters.GsonBooleanTypeAdapter;
import com.telsanex.android.Models.AEMain;
import com.telsanex.android.Utils.GlobalBus;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

class AEMainController$1
        implements Response.Listener
{

    AEMainController$1(AEMainController controller)
    {
        this.controller = controller;
    }

    @Override
    public final void onResponse(Object result)
    {
        // Flags such as "t" or "OK" are parsed through the boolean adapter. main is set before
        // "doneGetMain" is posted, so subscribers read the new value.
        JsonObject response = (JsonObject) result;
        Gson gson = (new GsonBuilder()).registerTypeAdapter(Boolean.class, new GsonBooleanTypeAdapter()).create();
        controller.main = gson.fromJson(response, AEMain.class);
        GlobalBus.getInstance().post("doneGetMain");
    }

    final AEMainController controller;
}
