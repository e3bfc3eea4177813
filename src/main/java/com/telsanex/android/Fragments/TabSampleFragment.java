/*
 * Simple tab that fills its space with a centred "CARD n" label built in code, where n is the
 * position passed to newInstance plus one. The position travels in the arguments Bundle, which the
 * system keeps when it re-creates the fragment, and is read back in onCreate.
 */
package com.telsanex.android.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TabSampleFragment extends Fragment {
	
	private int position;
	
	public static TabSampleFragment newInstance(int position) {
		TabSampleFragment fragment = new TabSampleFragment();
		Bundle args = new Bundle();
		args.putInt("position", position);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
    public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Reads the position that newInstance stored under the key "position".
        this.position = getArguments().getInt("position");
    }
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

		FrameLayout frame = new FrameLayout(getActivity());
		frame.setLayoutParams(params);
		
		// Converts 8 dp to pixels for the current screen, for example 16 px at a density of 2.0.
		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());

		TextView view = new TextView(getActivity());
		params.setMargins(margin, margin, margin, margin);
		view.setLayoutParams(params);
		view.setGravity(Gravity.CENTER);
		// Position is zero-based, so position 0 shows "CARD 1".
		view.setText("CARD " + (position + 1));
		
		frame.addView(view);

		return frame;
	}
	
}
