package com.telsanex.android.Controllers;

import com.android.volley.Response;
import com.telsanex.android.Adapters.GsonBooleanTypeAdapter;
import com.telsanex.android.Models.AETitles;
import com.telsanex.android.Utils.GlobalBus;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

class AETitleListController$1
        implements Response.Listener
{

    AETitleListController$1(AETitleListController controller)
    {
        this.controller = controller;
    }

    @Override
    public final void onResponse(Object result)
    {
        JsonObject response = (JsonObject) result;
        Gson gson = (new GsonBuilder()).registerTypeAdapter(Boolean.class, new GsonBooleanTypeAdapter()).create();
        // titles is replaced wholesale before any event is posted, so subscribers see the new
        // list.
        controller.titles = gson.fromJson(response, AETitles.class);
        // hadData becomes true after the first event, so later successes are reported as updates.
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
