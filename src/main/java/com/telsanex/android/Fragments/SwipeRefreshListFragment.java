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

/**
 * Wraps the ListFragment's own view in a SwipeRefreshLayout. refreshLayout is null until
 * onCreateView runs, so setOnRefreshListener and stopRefreshing must be called after it.
 */
public class SwipeRefreshListFragment extends ListFragment {
    
    SwipeRefreshLayout refreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        refreshLayout = new ListFragmentSwipeRefreshLayout(this, container.getContext());     
        // -1 is MATCH_PARENT, so the list fills the refresh layout and the layout fills its
        // parent.
        refreshLayout.addView(v, -1, -1);
        refreshLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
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

    public ListFragmentSwipeRefreshLayout(SwipeRefreshListFragment swipefreshlistfragment, Context context)
    {
        super(context);
        fragment = swipefreshlistfragment;
    }
    // Whether the list can still scroll up (a hidden list never can)
    @Override
    public boolean canChildScrollUp() 
    {
        ListFragment listfragment;
        android.widget.ListView listView;
        listfragment = fragment;
        listView = listfragment.getListView();
        boolean flag;
        flag = false; 
        // 0 is View.VISIBLE, so any hidden list reports that it cannot scroll up.
        if (listView.getVisibility() != 0) {
            return false;
        }
        
        if (Build.VERSION.SDK_INT >= 14) {
            return ViewCompat.canScrollVertically(listView, -1);
        }

        // On older platforms the list counts as scrolled if an item above the first is off screen
        // or the first child sits above the top padding. A list with no children returns false.
        if (listView.getChildCount() > 0) {
            boolean flag1 = listView.getFirstVisiblePosition() > 0 || listView.getChildAt(0)
                    .getTop() < listView.getPaddingTop();

            flag = flag1;
            return flag;
        }
        return flag;
    }


}
    
 
}
