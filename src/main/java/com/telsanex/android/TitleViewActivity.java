/*
 * Opens a web page in a WebView: onCreate sets the screen title from the "TITLE" extra and loads
 * the "URL" extra.
 */
package com.telsanex.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the page at the "URL" extra, titled with the "TITLE" extra.
 */
public class TitleViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_title_view);

		Intent intent = getIntent();
		setTitle(intent.getStringExtra("TITLE"));

		WebView webView = (WebView) findViewById(R.id.webview);
		// WebView starts with JavaScript off, so pages that need scripts depend on this line.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(intent.getStringExtra("URL"));
	}
}
