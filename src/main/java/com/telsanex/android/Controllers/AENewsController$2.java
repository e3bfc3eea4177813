package com.telsanex.android.Controllers;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telsanex.android.Utils.GlobalBus;

class AENewsController$2
        implements Response.ErrorListener
{

    AENewsController$2(AENewsController controller)
    {
        this.controller = controller;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError)
    {
        // Errors post "loadFailed" and leave news and hadData as they were.
        String s = AENewsController.TAG;
        GlobalBus.getInstance().post("loadFailed");
    }

    final AENewsController controller;
}
