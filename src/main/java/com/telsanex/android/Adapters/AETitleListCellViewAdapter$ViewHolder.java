package com.telsanex.android.Adapters;

import android.widget.ImageView;

/**
 * Holds the title image view of one row, reused while the row is recycled.
 */
class AETitleListCellViewAdapter$ViewHolder
{
    ImageView image;

    final AETitleListCellViewAdapter adapter;

    AETitleListCellViewAdapter$ViewHolder(AETitleListCellViewAdapter adapter)
    {
        this.adapter = adapter;
    }
}
