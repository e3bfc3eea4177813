/*
 * Binds a list of AENewsContent items to rows that each show an image, a title and a publication
 * date. The first row uses a separate top layout and every later row uses the regular one. Each
 * row's views are looked up once and cached in a ViewHolder kept as the row's tag. Images load
 * through the shared AEImageLoader, and the pending request is kept on the ImageView tag so it can
 * be cancelled when the row is rebound.
 */
package com.telsanex.android.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.telsanex.android.Loaders.AEImageLoader;
import com.telsanex.android.Loaders.ProgressImageListener;
import com.telsanex.android.Models.AENewsContent;
import com.telsanex.android.R;
import com.telsanex.android.Utils.TypeFaceUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AENewsCellViewAdapter extends ArrayAdapter<AENewsContent> {

    private static final String TAG = AENewsCellViewAdapter.class.getSimpleName();

    private int counter = 0;

    private LayoutInflater inflater;
    private Context context;

    public AENewsCellViewAdapter(Context context, List<AENewsContent> newsList)
    {
        super(context, 0, newsList);
        this.context = context;
        this.inflater =
                (LayoutInflater) context.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Two layouts exist, the top one and the regular one, and the list keeps a separate recycle
     * pool for each type, so this count must match the values getItemViewType returns.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Position 0 maps to type 0, the top layout, and every other position, such as 1 or 7, maps to
     * type 1.
     */
    @Override
    public int getItemViewType(int position) {
        if(position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * A convertView passed in for a type already carries a ViewHolder for that type's layout, so
     * only new rows inflate and look up their views. The binding after the switch then fills
     * either kind of row the same way.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final AENewsContent news = getItem(position);
        ViewHolder holder = new ViewHolder(this);


        switch(getItemViewType(position)) {
            case 0:

                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.adapter_newscellview_top, null);
                    ImageView image = (ImageView) convertView.findViewById(R.id.newsimage);
                    TextView title = (TextView) convertView.findViewById(R.id.newstitle);
                    TextView date = (TextView) convertView.findViewById(R.id.newsdate);
                    ProgressBar progress = (ProgressBar) convertView.findViewById(R.id.newsimageprogress);

                    holder = new ViewHolder(this);
                    holder.image = image;
                    holder.title = title;
                    holder.date = date;
                    holder.progress = progress;

                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                break;
            case 1:

                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.adapter_newscellview, null);
                    ImageView image = (ImageView) convertView.findViewById(R.id.newsimage);
                    TextView title = (TextView) convertView.findViewById(R.id.newstitle);
                    TextView date = (TextView) convertView.findViewById(R.id.newsdate);
                    ProgressBar progress = (ProgressBar) convertView.findViewById(R.id.newsimageprogress);

                    holder = new ViewHolder(this);
                    holder.image = image;
                    holder.title = title;
                    holder.date = date;
                    holder.progress = progress;

                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                break;
        }

        // A recycled row's ImageView still holds the container of the request it started for its
        // previous item. Cancelling it stops that image from arriving after the row has moved on
        // to another item.
        ImageLoader.ImageContainer oldContainer = (ImageLoader.ImageContainer) holder.image.getTag();

        if ( oldContainer != null ) {
            oldContainer.cancelRequest();
        }

        AEImageLoader loader = AEImageLoader.getInstance();
        // The returned container is saved on the ImageView for the cancel step above on the next
        // bind. ProgressImageListener gets the progress bar along with the image view.
        holder.image.setTag(loader.imageLoader.get(news.getImage(), new ProgressImageListener(loader, holder.image, holder.progress)));
        holder.title.setText(news.getTitle());
        TypeFaceUtils.applyRegularTypeface(holder.title);

        // Both formats use the same pattern, so a published_at that parses is shown in the same
        // text form it arrived in.
        SimpleDateFormat fromFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        DateFormat toFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // This starts as the current time. If parsing fails, the exception is printed and the row
        // shows the current time instead of the published time.
        Date date = new Date();

        try {
            date = fromFormat.parse(news.getPublished_at());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String strDate = toFormat.format(date);

        holder.date.setText(strDate);
        TypeFaceUtils.applyRegularTypeface(holder.date);

        return convertView;
    }

    static class ViewHolder
    {
        ImageView image;
        TextView title;
        TextView date;
        ProgressBar progress;

        final AENewsCellViewAdapter adapter;

        ViewHolder(AENewsCellViewAdapter adapter)
        {
            this.adapter = adapter;
        }
    }
}
