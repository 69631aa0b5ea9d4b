/*
 * Stand-in for the AMap SDK's SupportMapFragment: a support-v4 Fragment that shows a plain view in
 * place of map tiles and holds the AMap the code draws on.
 */
package com.amap.api.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
	private final AMap mMap = new AMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout view = new FrameLayout(getActivity());
		view.setBackgroundColor(0xffeae6de);
		mMap.setView(view);
		return view;
	}

	@Override
	public void onDestroyView() {
		mMap.setView(null);
		super.onDestroyView();
	}

	public AMap getMap() {
		return mMap;
	}
}
