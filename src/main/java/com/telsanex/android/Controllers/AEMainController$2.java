package com.telsanex.android.Controllers;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telsanex.android.R;
import com.telsanex.android.Utils.GlobalBus;

class AEMainController$2
        implements Response.ErrorListener
{

    AEMainController$2(AEMainController controller)
    {
        this.controller = controller;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError)
    {
        String s = AEMainController.TAG;
        // Duration 1 is Toast.LENGTH_LONG. Any network error shows this message and then posts
        // "errorAndFinish".
        Toast.makeText(controller.context, R.string.error_network, 1).show();
        GlobalBus.getInstance().post("errorAndFinish");
    }

    final AEMainController controller;
}
