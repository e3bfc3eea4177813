/*
 * Shows the credits page in a WebView inside a SwipeRefreshLayout. onCreateView finds both views;
 * onViewCreated installs this fragment as the refresh listener and sets a WebViewClient, then
 * loads url_credit. The client turns the spinner on at each page start and off at each page
 * finish. A pull reloads the page and asks AETitleListController for a fresh title list when the
 * network is up; otherwise it shows a toast and stops the spinner.
 */
package com.telsanex.android.Fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.telsanex.android.R;
import com.telsanex.android.Controllers.AETitleListController;
import com.telsanex.android.Utils.AEUtils;

//SwipeRefreshLayout을 사용, List가 아니므로 override가 필요없음.
// 크레딧 페이지를 WebView로 표시
public class TabCreditFragment extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = TabCreditFragment.class.getSimpleName();
    SwipeRefreshLayout refreshLayout;

    private WebView webView;
    
    /**
     * The framework re-creates fragments through a public no-argument constructor.
     */
    public TabCreditFragment() {}
    
    public static TabCreditFragment newInstance() {
        TabCreditFragment fragment = new TabCreditFragment();
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_tab_credit, container, false);
        this.refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.refreshlayout);
        this.webView = (WebView) v.findViewById(R.id.webview);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout.setOnRefreshListener(this);
        
        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView; returning true tells it the host has
                // handled the URL.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The spinner follows page loads, so it also shows for links followed inside the
                // page.
                refreshLayout.setRefreshing(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                refreshLayout.setRefreshing(false);
            }
        });
        
        webView.loadUrl(getString(R.string.url_credit));
        
    }

    @Override
    public void onRefresh() {
        // 현재 보여지는 webview 리프레시
        
        if (AEUtils.isNetworkConnected(getActivity().getApplicationContext())) {
            // The spinner is set on before loading, ahead of onPageStarted, which sets it again.
            refreshLayout.setRefreshing(true);

            webView.loadUrl(getString(R.string.url_credit));
            
            // title list 갱신요청
            AETitleListController.getInstance().requestTitleList();
        } else {
            Toast.makeText(getActivity().getApplicationContext(), R.string.error_network, Toast.LENGTH_LONG).show();
            // No load starts here, so onPageFinished will not clear the spinner; it is cleared
            // directly.
            refreshLayout.setRefreshing(false);
        }
    }
}
