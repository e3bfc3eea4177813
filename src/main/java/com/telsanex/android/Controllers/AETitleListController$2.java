package com.telsanex.android.Controllers;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class AETitleListController$2
        implements Response.ErrorListener
{

    AETitleListController$2(AETitleListController controller)
    {
        this.controller = controller;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError)
    {
        // Errors are silent: no toast, no event, and titles is left as it was.
        String s = AETitleListController.TAG;
    }

    final AETitleListController controller;
}
