/*
 * Stand-in for the AMap SDK's Marker: a point on the map made from MarkerOptions, with an object
 * the code ties to it and an info window that the map opens and closes.
 */
package com.amap.api.maps.model;

import android.view.View;

import com.amap.api.maps.AMap;

public class Marker {
	private final AMap mMap;
	private final LatLng mPosition;
	private final String mTitle;
	private final String mSnippet;
	private Object mObject;
	private boolean mInfoWindowShown;
	private View mInfoWindow;

	public Marker(AMap map, MarkerOptions options) {
		mMap = map;
		mPosition = options.position;
		mTitle = options.title;
		mSnippet = options.snippet;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSnippet() {
		return mSnippet;
	}

	public Object getObject() {
		return mObject;
	}

	public void setObject(Object object) {
		mObject = object;
	}

	public boolean isInfoWindowShown() {
		return mInfoWindowShown;
	}

	public void showInfoWindow() {
		if (!mInfoWindowShown) {
			mInfoWindowShown = true;
			mInfoWindow = mMap.openInfoWindow(this);
		}
	}

	public void hideInfoWindow() {
		if (mInfoWindowShown) {
			mInfoWindowShown = false;
			mMap.closeInfoWindow(this, mInfoWindow);
			mInfoWindow = null;
		}
	}

	/** The view of the open info window, or null. */
	public View getInfoWindow() {
		return mInfoWindow;
	}
}
