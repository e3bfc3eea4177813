package com.telsanex.android.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.telsanex.android.CustomVideoPlayerActivity;
import com.telsanex.android.PhotoViewActivity;
import com.telsanex.android.R;
import com.telsanex.android.TitleViewActivity;
import com.telsanex.android.Controllers.AETitleListController;
import com.telsanex.android.Utils.AEUtils;
import com.telsanex.android.Utils.GlobalBus;

//SwipeRefreshLayout을 사용, List가 아니므로 override가 필요없음.
public class TabHomeFragment extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener {

    static final String TAG = TabHomeFragment.class.getSimpleName();

    String title;
    String currentUrl;
    private String homeUrl;
    SwipeRefreshLayout refreshLayout;

    private WebView webView;
    
    final private String playScheme = "play://"; // "play://nid"
    final private String picScheme = "pic://"; // "pic://imageuri"
    
    private Bundle args;
    
    public TabHomeFragment() {
        
    }

    public static TabHomeFragment newInstance(String homeUrl) {
        TabHomeFragment fragment = new TabHomeFragment();
        Bundle args = new Bundle();
        args.putString("HOME_URL", homeUrl);
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The bundle is cached here and read in onCreateView.
        args = getArguments();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        this.refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.refreshlayout);
        this.webView = (WebView) v.findViewById(R.id.webview);
        
        // homeUrl stays null when the fragment was built without newInstance.
        if (args != null) {
            homeUrl = args.getString("HOME_URL");
        }
        
        return v;
    }
    
    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        refreshLayout.setOnRefreshListener(this);

        // webview
        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

         
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result = false;
                
                Log.d(TAG, url);
                if (!url.equals(currentUrl)) {
                    if (url != null && url.startsWith("http://")
                            && url.startsWith(getString(R.string.url_host))) {
                        Intent intent = new Intent(getActivity(), TitleViewActivity.class);
                        intent.putExtra("URL", url);
                        // The screen title passed along is the real_name string, not the link
                        // text.
                        intent.putExtra("TITLE", getString(R.string.real_name));
                        startActivity(intent);
                        result = true;
                    } else if (url != null && url.startsWith("http://")) {
                        // An external app is started with the WebView's own context.
                        view.getContext().startActivity(
                                new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        result = true;
                    } else if (url != null && url.startsWith(playScheme)) {
                        String nid = url.substring(playScheme.length());
                        Intent intent = new Intent(getActivity(),
                                CustomVideoPlayerActivity.class);
                        intent.putExtra("nid", nid);
                        intent.putExtra("title", title);
                        startActivity(intent);
                        result = true;
                    } else if (url != null && url.startsWith(picScheme)) {
                        String imageUrl = url.substring(picScheme.length());
                        if (!imageUrl.startsWith("http://") && !imageUrl.startsWith("https://")) {
                            //relative path, resolved against the page's directory
                            String tempUrl = view.getUrl();
                            String parentUrl = tempUrl.substring(0, tempUrl.lastIndexOf('/') + 1);
                            imageUrl = parentUrl + imageUrl;
                        }
                        Intent intent = new Intent(getActivity(),
                                PhotoViewActivity.class);
                        intent.putExtra("imageUrl", imageUrl);
                        intent.putExtra("title", title);
                        startActivity(intent);
                        result = true;
                    }
                }
                
                return result;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                refreshLayout.setRefreshing(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {


                refreshLayout.setRefreshing(false);
                
            }
        });

        // The first load runs once the client is installed, so its start and finish drive the
        // spinner.
        loadHomeUrl();
        
    }

    private void loadHomeUrl() {
        webView.loadUrl(homeUrl);
    }
   
    @Override
    public void onRefresh() {
        // Without a network no load starts, so the spinner is cleared here instead of in
        // onPageFinished.
        if (AEUtils.isNetworkConnected(getActivity().getApplicationContext())) {
            refreshLayout.setRefreshing(true);

            loadHomeUrl();
            // title list 갱신요청
            AETitleListController.getInstance().requestTitleList();
        } else {
            Toast.makeText(getActivity().getApplicationContext(), R.string.error_network, Toast.LENGTH_LONG).show();
            refreshLayout.setRefreshing(false);
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // Registration is paired with the unregister in onPause, so the fragment is on the bus
        // only while resumed.
        GlobalBus.getInstance().register(this);
        
    }

    @Override
    public void onPause() {
        super.onPause();

        GlobalBus.getInstance().unregister(this);
        
        
    }
    
}
