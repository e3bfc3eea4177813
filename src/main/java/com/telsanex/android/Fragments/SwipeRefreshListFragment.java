/*
 * Wraps ListFragment's default view in a SwipeRefreshLayout so list screens get pull-to-refresh.
 * Subclasses register a listener with setOnRefreshListener and end the spinner with
 * stopRefreshing; both use refreshLayout, which exists only once onCreateView has run, so they
 * must be called from onViewCreated or later. The inner layout decides whether a downward pull
 * starts a refresh by asking whether the fragment's list can still scroll up.
 */
package com.telsanex.android.Fragments;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class SwipeRefreshListFragment extends ListFragment {
    
    SwipeRefreshLayout refreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is built with the container's context, so this fragment expects to be added
        // to a parent view.
        refreshLayout = new ListFragmentSwipeRefreshLayout(this, container.getContext());     
        // The list fills the refresh layout and the layout fills its parent.
        refreshLayout.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        refreshLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Returning the wrapper makes it the fragment's root view, with the list nested inside it.
        return refreshLayout;
    }

    /**
     * Sets the listener called when a refresh is requested
     */
    
    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        refreshLayout.setOnRefreshListener(listener);
    }

    public void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }
private class ListFragmentSwipeRefreshLayout extends SwipeRefreshLayout 
{
    final SwipeRefreshListFragment fragment;

    public ListFragmentSwipeRefreshLayout(SwipeRefreshListFragment fragment, Context context)
    {
        super(context);
        this.fragment = fragment;
    }
    // Whether the list can still scroll up (a hidden list never can)
    @Override
    public boolean canChildScrollUp() 
    {
        ListView listView = fragment.getListView();
        // Any hidden list reports that it cannot scroll up.
        if (listView.getVisibility() != View.VISIBLE) {
            return false;
        }
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // On API 14 and later a direction of -1 asks whether the list can scroll toward its
            // top.
            return ViewCompat.canScrollVertically(listView, -1);
        }

        // Older versions count the list as scrolled when it starts past item 0, or when item 0's
        // top sits above the top padding; for example first position 0, child top -10, padding 0
        // gives true.
        if (listView.getChildCount() > 0) {
            return listView.getFirstVisiblePosition() > 0 || listView.getChildAt(0)
                    .getTop() < listView.getPaddingTop();
        }
        // An empty list cannot scroll, so a pull starts a refresh.
        return false;
    }


}
    
 
}
