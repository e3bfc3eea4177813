/*
 * Shows one news article. onCreate reads the parcelled AENewsContent, puts its title in the action
 * bar and a header view with the publish date below it, and renders its HTML body in a WebView.
 */
package com.telsanex.android;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.telsanex.android.Models.AENewsContent;

/**
 * Shows one news item: the AENewsContent "newsContent" inside the "news" bundle extra.
 */
public class NewsContentActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_news_content);

		// The intent must carry the "news" bundle, because the next line reads from it directly.
		Bundle newsBundle = getIntent().getBundleExtra("news");
		AENewsContent newsContent = newsBundle.getParcelable("newsContent");

		setTitle(newsContent.getTitle());
		((TextView) findViewById(R.id.newstitle)).setText(newsContent.getTitle());
		((TextView) findViewById(R.id.newsdate)).setText(newsContent.getPublished_at());
		((WebView) findViewById(R.id.webview)).loadDataWithBaseURL(
				getString(R.string.url_host), newsContent.getHtml(), "text/html", "UTF-8", null);
	}
}
