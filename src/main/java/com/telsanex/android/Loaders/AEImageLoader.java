/*
 * Lazily created singleton that wraps a Volley ImageLoader built on the application's shared
 * RequestQueue and an LRU bitmap cache. loadImage starts a fetch for a URL and updates the given
 * ImageView from the callbacks, showing a transparent placeholder until the bitmap arrives and an
 * alert icon on error.
 */
package com.telsanex.android.Loaders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.telsanex.android.AEApplication;
import com.telsanex.android.Utils.VolleyImageLruCache;

public class AEImageLoader {
	
	private static final String TAG = AEImageLoader.class.getSimpleName();
	
	private Context context;
	private RequestQueue requestQueue;
    public ImageLoader imageLoader;
	private static AEImageLoader instance = null;
	
	/**
	 * The first call builds the instance, which reads AEApplication's context and queue, so that
	 * application must already be set up.
	 */
	public static AEImageLoader getInstance() {
		if (instance == null) {
			instance = new AEImageLoader();
		}
		return instance;
	}
	private AEImageLoader() {
		context = AEApplication.getAppContext();
		requestQueue = AEApplication.getInstance().getRequestQueue();
		imageLoader = new ImageLoader(requestQueue, new VolleyImageLruCache());
	}
	
	/*
	 * ImageLoader
	 */
	public final ImageLoader.ImageContainer loadImage(final ImageView view, String url) {
		
		ImageLoader.ImageListener listener = new ImageLoader.ImageListener() {
			@Override
			public final void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				// Volley may call this at once with a null bitmap when the image is not cached,
				// then again with the bitmap; the null case shows a transparent placeholder.
				if (response.getBitmap() != null) {
					view.setVisibility(View.VISIBLE);
					view.setImageBitmap(response.getBitmap());
				} else {
					view.setImageResource(android.R.drawable.screen_background_light_transparent);
				}
			}
			@Override
			public final void onErrorResponse(VolleyError error) {
				view.setImageResource(android.R.drawable.ic_dialog_alert);
			}
			
		};

		// The returned container lets the caller cancel the request, for example when a list row
		// is reused.
		return imageLoader.get(url, listener);
	}
	
	
}
