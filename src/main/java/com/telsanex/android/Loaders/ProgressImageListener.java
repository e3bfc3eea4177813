/*
 * Volley image listener that pairs an ImageView with a progress bar. While no bitmap is available
 * it shows the progress bar over a transparent placeholder. When the bitmap arrives it hides the
 * bar and fades the image in, and on error it hides the bar and shows an alert icon.
 */
package com.telsanex.android.Loaders;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

public class ProgressImageListener implements ImageLoader.ImageListener {

	final AEImageLoader loader;
	final ImageView imageView;
	final ProgressBar progressBar;

	public ProgressImageListener(AEImageLoader loader, ImageView imageView, ProgressBar progressBar) {
		this.loader = loader;
		this.imageView = imageView;
		this.progressBar = progressBar;
	}

	@Override
	public final void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
		if (response.getBitmap() != null) {
			progressBar.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
			// Fades the image from fully transparent to opaque over 200 ms while the bitmap is
			// set.
			ObjectAnimator anim = ObjectAnimator.ofFloat(imageView, "alpha", 0f, 1.0f);
			anim.setDuration(200);
			anim.start();
			imageView.setImageBitmap(response.getBitmap());
		} else {
			// A null bitmap means the load is still in progress, so the progress bar stays visible
			// until a later call brings the bitmap or an error.
			progressBar.setVisibility(View.VISIBLE);
			imageView.setImageResource(android.R.drawable.screen_background_light_transparent);
		}
	}
	@Override
	public final void onErrorResponse(VolleyError error) {
		progressBar.setVisibility(View.GONE);
		imageView.setVisibility(View.VISIBLE);
		imageView.setImageResource(android.R.drawable.ic_dialog_alert);
	}
	
}
