/*
 * Shows a single photo. onCreate titles the screen from the "title" extra and asks the shared
 * AEImageLoader to fill the photo ImageView from the "imageUrl" extra.
 */
package com.telsanex.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.telsanex.android.Loaders.AEImageLoader;

/**
 * Shows the image at the "imageUrl" extra, loaded through the app's image loader.
 */
public class PhotoViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_photo_view);

		Intent intent = getIntent();
		setTitle(intent.getStringExtra("title"));

		ImageView imageView = (ImageView) findViewById(R.id.photoimage);
		AEImageLoader.getInstance().loadImage(imageView, intent.getStringExtra("imageUrl"));
	}
}
