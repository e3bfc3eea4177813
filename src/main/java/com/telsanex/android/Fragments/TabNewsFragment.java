/*
 * News list built on SwipeRefreshListFragment. onViewCreated asks AENewsController for news and
 * installs a refresh listener that repeats the request when online. Results come back as string
 * events on GlobalBus, which loadDone receives only between onResume and onPause.
 * "doneRequestNews" sets a new adapter from the controller's news; "doneUpdateNews" refills or
 * creates the adapter and stops the spinner. Tapping an item sends that AENewsContent as a
 * Parcelable to NewsContentActivity.
 */
package com.telsanex.android.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.telsanex.android.AEApplication;
import com.telsanex.android.R;
import com.telsanex.android.Adapters.AENewsCellViewAdapter;
import com.telsanex.android.Controllers.AENewsController;
import com.telsanex.android.Models.AENews;
import com.telsanex.android.Models.AENewsContent;
import com.telsanex.android.NewsContentActivity;
import com.telsanex.android.Utils.AEUtils;
import com.telsanex.android.Utils.GlobalBus;
import com.squareup.otto.Subscribe;

import java.util.List;

//SwipeRefreshLayout을 사용, List 기반으로 override 필수.
public class TabNewsFragment extends SwipeRefreshListFragment {

    static final String TAG = TabNewsFragment.class.getSimpleName();

    public TabNewsFragment() {}
    
    public static TabNewsFragment newInstance() {
        TabNewsFragment fragment = new TabNewsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The superclass call has already built refreshLayout, which setOnRefreshListener below
        // needs.
        super.onViewCreated(view, savedInstanceState);
        // Request News Data
        AENewsController.getInstance().requestNews();
        
        this.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                
                // The application context from AEApplication serves for both the network check and
                // the toast.
                Context context = AEApplication.getAppContext();
                if (AEUtils.isNetworkConnected(context)) {
                    // news 갱신요청
                    AENewsController.getInstance().requestNews();
                } else {
                    Toast.makeText(context, R.string.error_network, Toast.LENGTH_LONG).show();
                    // No request is sent, so no "doneUpdateNews" event will stop the spinner; it
                    // is stopped here.
                    stopRefreshing();
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Bus events reach loadDone only while this registration is active.
        GlobalBus.getInstance().register(this);
        
    }

    @Override
    public void onPause() {
        super.onPause();

        GlobalBus.getInstance().unregister(this);
        
        
    }

    
    @Subscribe
    public void loadDone(String doneType) {
        Context context = getActivity();
        // Event strings other than the two handled here are ignored.
        if (doneType.equals("doneRequestNews")) {

            AENews news = AENewsController.getInstance().news;
            
            // A fresh adapter replaces any existing one on every "doneRequestNews" event.
            AENewsCellViewAdapter adapter = new AENewsCellViewAdapter(context, news.getNewsContents());
            setListAdapter(adapter);
            
        } else if (doneType.equals("doneUpdateNews")) {
            
            //tracks의 item title 변경사항을 반영시키기 위해서 adapter를 갱신해야한다.
            List<AENewsContent> newsContents = AENewsController.getInstance().news.getNewsContents();
            // getListAdapter is null until an adapter has been set, for example when the update
            // arrives first.
            AENewsCellViewAdapter adapter = (AENewsCellViewAdapter) getListAdapter();
            if (adapter == null) {
                adapter = new AENewsCellViewAdapter(context, newsContents);
                setListAdapter(adapter);
            } else {
                // Clearing and refilling the existing adapter keeps the list bound to the same
                // adapter while showing the updated items.
                adapter.clear();
                adapter.addAll(newsContents);
                
            }
            
            // Only the update event turns the spinner off; the initial request path leaves it
            // unchanged.
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The tapped position indexes the controller's current list directly, so it must match the
        // order the adapter shows.
        AENewsContent newsContent = AENewsController.getInstance().news.getNewsContents().get(position);
        
        // Launch activity
        Bundle newsBundle = new Bundle();
        newsBundle.putParcelable("newsContent", newsContent);
        
        // The intent is built with the application as its context and carries the item inside a
        // "news" bundle.
        Intent intent = new Intent(getActivity().getApplication(), NewsContentActivity.class);
        intent.putExtra("news", newsBundle);
        startActivity(intent);
    }
}
