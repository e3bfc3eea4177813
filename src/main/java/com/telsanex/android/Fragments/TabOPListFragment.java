package com.telsanex.android.Fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.telsanex.android.CustomVideoPlayerActivity;
import com.telsanex.android.PhotoViewActivity;
import com.telsanex.android.R;
import com.telsanex.android.Controllers.AETitleListController;
import com.telsanex.android.Utils.AEUtils;

public class TabOPListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
	
	static final String TAG = TabOPListFragment.class.getSimpleName();
	
	/**
	 * Custom link schemes that the page uses; only the length of the prefix is removed, and what
	 * follows it is passed on.
	 */
	final private String PLAY_PREFIX = "play://";
	final private String PIC_PREFIX  = "pic://";
	
	/**
	 * Set in onCreateView and compared against each tapped link, so the start page itself is never
	 * handed to another activity.
	 */
	String url;
		
	/*
	 * UI
	 */
	private WebView webView;
	SwipeRefreshLayout refreshLayout;
	
	public static TabOPListFragment newInstance() {
		TabOPListFragment fragment = new TabOPListFragment();
		return fragment;
	}
	
	@Override
    public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_tab_credit, container, false);
		refreshLayout = (SwipeRefreshLayout)root.findViewById(R.id.refreshlayout);
		webView = (WebView)root.findViewById(R.id.webview);
		url = getString(R.string.url_optitlelist);
		return root;
	}
	
	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		refreshLayout.setOnRefreshListener(this);
		
		webView.getSettings().setJavaScriptEnabled(true);
		// Spinner state follows page loads, so the spinner also appears for any page reached by a
		// link that the WebView opens itself.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				refreshLayout.setRefreshing(true);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				refreshLayout.setRefreshing(false);
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String stringUrl) {
				// Returning false lets the WebView load the start page itself.
				if(stringUrl.equals(url))
					return false;
				else if(stringUrl != null && stringUrl.startsWith("http://")) {
					Intent openURL = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(stringUrl));
					view.getContext().startActivity(openURL);
					return true;
				}
				else if (stringUrl != null && stringUrl.startsWith(PLAY_PREFIX)) {		
					String playUrl = Uri.parse(stringUrl).toString();
					String nid = playUrl.substring(PLAY_PREFIX.length());

					Intent intent = new Intent(getActivity().getApplication(), CustomVideoPlayerActivity.class);
					intent.putExtra("nid", nid);
					intent.putExtra("title", R.string.title_section4);
					startActivity(intent);

					return true;
				}
				else if (stringUrl != null && stringUrl.startsWith(PIC_PREFIX)) {		
					String imageUrl = Uri.parse(stringUrl).toString();
					imageUrl = imageUrl.substring(PIC_PREFIX.length());
					
					// Resolve a relative image path against the current page's directory
					if (!imageUrl.startsWith("http://") && !imageUrl.startsWith("https://")) {
						String currentUrl = view.getUrl();
						// Keeps everything up to and including the last slash of the current page,
						// so a page ending in list/index.html with img/a.jpg resolves to
						// list/img/a.jpg on the same site.
						String parentUrl = currentUrl.substring(0, currentUrl.lastIndexOf('/') + 1);
						imageUrl = parentUrl + imageUrl;
					}

					Intent intent = new Intent(getActivity().getApplication(), PhotoViewActivity.class);
					intent.putExtra("imageUrl", imageUrl);
					intent.putExtra("title", R.string.title_section4);
					startActivity(intent);

					return true;
				}
				else
					return false;
			}
		});
		webView.loadUrl(getString(R.string.url_optitlelist));
	}
	
	/*
	 * UI Event Listeners
	 */
	@Override
	public void onRefresh() {
		// When offline, nothing is loaded and the spinner that the swipe turned on is cleared
		// here, because no page load will clear it.
		if (AEUtils.isNetworkConnected(getActivity().getApplicationContext())) {
			refreshLayout.setRefreshing(true);
			webView.loadUrl(getString(R.string.url_optitlelist));
			AETitleListController.getInstance().requestTitleList();
		} else {
			Toast.makeText(getActivity().getApplicationContext(), R.string.error_network, 
					Toast.LENGTH_LONG).show();
			refreshLayout.setRefreshing(false);
		}
	}
	
}
