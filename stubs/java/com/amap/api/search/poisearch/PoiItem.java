/*
 * Stand-in for the AMap search SDK's PoiItem: a named place found by PoiSearch.
 */
package com.amap.api.search.poisearch;

import com.amap.api.search.core.LatLonPoint;

public class PoiItem {
	private final String mPoiId;
	private final LatLonPoint mPoint;
	private final String mTitle;
	private final String mSnippet;

	PoiItem(String poiId, LatLonPoint point, String title, String snippet) {
		mPoiId = poiId;
		mPoint = point;
		mTitle = title;
		mSnippet = snippet;
	}

	public String getPoiId() {
		return mPoiId;
	}

	public LatLonPoint getPoint() {
		return mPoint;
	}

	public String getTitle() {
		return mTitle;
	}

	/** The address. */
	public String getSnippet() {
		return mSnippet;
	}
}
