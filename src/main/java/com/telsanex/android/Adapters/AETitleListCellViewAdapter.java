/*
 * Binds a list of AETitle items to rows that show only the title's image. Rows are inflated once,
 * and their ImageView is cached in a ViewHolder tag for reuse while the list scrolls. Each bind
 * cancels the request left on a recycled ImageView, then starts a new one through AEImageLoader
 * and keeps its result as the view's tag.
 */
package com.telsanex.android.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.telsanex.android.Loaders.AEImageLoader;
import com.telsanex.android.Models.AETitle;
import com.telsanex.android.R;

import java.util.List;

public class AETitleListCellViewAdapter  extends ArrayAdapter<AETitle> {

    private static final String TAG = AETitleListCellViewAdapter.class.getSimpleName();

    private int counter = 0;

    private LayoutInflater inflater;
    private Context context;

    public AETitleListCellViewAdapter(Context context, List<AETitle> titleList)
    {
        super(context, 0, titleList);
        this.context = context;
        this.inflater =
                (LayoutInflater) context.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final AETitle title = getItem(position);
        ViewHolder holder = new ViewHolder(this);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_titlelistcellview, null);
            ImageView image = (ImageView) convertView.findViewById(R.id.titleimage);

            holder = new ViewHolder(this);
            holder.image = image;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The tag holds what loadImage returned for this view's previous binding. It is cast to an
        // ImageContainer so an unfinished load for an old item can be cancelled.
        ImageLoader.ImageContainer oldContainer = (ImageLoader.ImageContainer) holder.image.getTag();

        if ( oldContainer != null ) {
            oldContainer.cancelRequest();
        }

        // The new result is stored on the ImageView so the next bind of this recycled view can
        // cancel it.
        holder.image.setTag(AEImageLoader.getInstance().loadImage(holder.image, title.getImage()));

        return convertView;
    }

    static class ViewHolder
    {
        ImageView image;

        final AETitleListCellViewAdapter adapter;

        ViewHolder(AETitleListCellViewAdapter adapter)
        {
            this.adapter = adapter;
        }
    }
}
