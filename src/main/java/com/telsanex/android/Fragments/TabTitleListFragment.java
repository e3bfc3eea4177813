/*
 * Shows the title list held by the singleton title list controller and opens a title's detail
 * screen when one is tapped. onCreate starts a request, and the result comes back as a string
 * event on the global bus. loadDone receives it only between onResume and onPause, while the
 * fragment is registered. "doneRequestTitleList" installs a new adapter, while
 * "doneUpdateTitleList" refills the existing adapter or creates one if none exists. A pull repeats
 * the request when the network is connected.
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
import com.telsanex.android.Adapters.AETitleListCellViewAdapter;
import com.telsanex.android.Controllers.AETitleListController;
import com.telsanex.android.Models.AETitle;
import com.telsanex.android.Models.AETitles;
import com.telsanex.android.TitleViewActivity;
import com.telsanex.android.Utils.AEUtils;
import com.telsanex.android.Utils.GlobalBus;
import com.squareup.otto.Subscribe;

import java.util.List;

public class TabTitleListFragment extends SwipeRefreshListFragment {
	
	static final String TAG = TabTitleListFragment.class.getSimpleName();
	
	public static TabTitleListFragment newInstance(int position) {
		TabTitleListFragment fragment = new TabTitleListFragment();
		Bundle args = new Bundle();
		args.putInt("position", position);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
    public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The request starts at creation, so the list can fill once the controller posts its done
		// event.
		AETitleListController.getInstance().requestTitleList();
	}
	
	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public final void onRefresh() {
				Context context = AEApplication.getAppContext();
				if (AEUtils.isNetworkConnected(context)) {
					AETitleListController.getInstance().requestTitleList();
				} else {
					Toast.makeText(context, R.string.error_network, 
							Toast.LENGTH_LONG).show();
					// No request was made, so no done event will arrive to stop the spinner; it is
					// stopped here instead.
					stopRefreshing();
				}
			}
		});
	}
	
	/*
	 * Event Bus Subscribers
	 */
	@Override
	public final void onResume() {
		super.onResume();
		// Each register here must be matched by the unregister in onPause(), or the bus keeps calling
		// this fragment.
		GlobalBus.getInstance().register(this);
	}
	
	@Override
	public final void onPause() {
		super.onPause();
		GlobalBus.getInstance().unregister(this);
	}

	@Subscribe
	public void loadDone(String doneType) {
		// Any other event string is ignored, and the spinner is left as it is.
		if (doneType.equals("doneRequestTitleList")) {
			AETitles titles = AETitleListController.getInstance().titles;
			// Builds a fresh adapter over the controller's current list and ends the refresh that
			// the request started.
			setListAdapter(new AETitleListCellViewAdapter(getActivity(),titles.getTitle_list()));
			stopRefreshing();
		} else if (doneType.equals("doneUpdateTitleList")) {
			List<AETitle> titles = AETitleListController.getInstance().titles.getTitle_list();
			// Reuses the current adapter when one exists, replacing its items in place rather than
			// installing a new one.
			AETitleListCellViewAdapter adapter = (AETitleListCellViewAdapter) getListAdapter();
			if (adapter == null) {
				setListAdapter(new AETitleListCellViewAdapter(getActivity(),titles));
			} else {
				adapter.clear();
				adapter.addAll(titles);
			}
			stopRefreshing();
		}
	}
	
	@Override
	public final void onListItemClick(ListView l, View v, int selectedTitleIndex, long id) {
		// The click position is used as an index into the controller's list, because the adapter
		// was filled from that list in the same order.
		AETitle selectedTitle = AETitleListController.getInstance().titles.getTitle_list().get(selectedTitleIndex);
		Intent intent = new Intent(getActivity(), TitleViewActivity.class);
		intent.putExtra("URL", selectedTitle.getDetail());
		intent.putExtra("TITLE", selectedTitle.getTitle());
		startActivity(intent);
	}
	
}
