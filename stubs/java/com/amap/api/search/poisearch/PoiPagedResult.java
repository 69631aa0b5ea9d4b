/*
 * Stand-in for the AMap search SDK's PoiPagedResult: the places found, in pages of the search's
 * page size.
 */
package com.amap.api.search.poisearch;

import java.util.ArrayList;
import java.util.List;

public class PoiPagedResult {
	private final List<PoiItem> mItems;
	private final int mPageSize;

	PoiPagedResult(List<PoiItem> items, int pageSize) {
		mItems = items;
		mPageSize = pageSize;
	}

	public int getPageCount() {
		return (mItems.size() + mPageSize - 1) / mPageSize;
	}

	/** Pages count from 1; a page past the end is empty. */
	public List<PoiItem> getPage(int page) {
		int from = Math.max(0, (page - 1) * mPageSize);
		int to = Math.min(mItems.size(), from + mPageSize);
		return from < to ? new ArrayList<PoiItem>(mItems.subList(from, to)) : new ArrayList<PoiItem>();
	}
}
