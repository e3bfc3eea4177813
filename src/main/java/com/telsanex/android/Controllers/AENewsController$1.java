package com.telsanex.android.Controllers;

import android.widget.Toast;

import com.android.volley.Response;
import com.telsanex.android.Adapters.GsonBooleanTypeAdapter;
import com.telsanex.android.Models.AENews;
import com.telsanex.android.R;
import com.telsanex.android.Utils.GlobalBus;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

class AENewsController$1
        implements Response.Listener
{

    AENewsController$1(AENewsController controller)
    {
        this.controller = controller;
    }

    @Override
    public final void onResponse(Object result)
    {
        JsonObject response = (JsonObject) result;
        // A "result" of "NG" leaves the stored news unchanged and posts "loadFailed" instead of a
        // done event.
        if(response.get("result").getAsString().equals("NG"))
        {
            Toast.makeText(controller.context, R.string.request_news_error, 1).show();
            GlobalBus.getInstance().post("loadFailed");
        } else
        {
            Gson gson = (new GsonBuilder()).registerTypeAdapter(Boolean.class, new GsonBooleanTypeAdapter()).create();
            controller.news = gson.fromJson(response, AENews.class);
            // The first success posts "doneRequestNews". Setting hadData makes later successes
            // post "doneUpdateNews".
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
