package com.telsanex.android.Adapters;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Caches one row's child views so rebinding a recycled row does not repeat findViewById.
 */
class AENewsCellViewAdapter$ViewHolder
{
    ImageView image;
    TextView title;
    TextView date;
    ProgressBar progress;

    final AENewsCellViewAdapter adapter;

    AENewsCellViewAdapter$ViewHolder(AENewsCellViewAdapter adapter)
    {
        this.adapter = adapter;
    }
}
