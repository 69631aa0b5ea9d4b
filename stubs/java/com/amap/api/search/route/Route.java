/*
 * Stand-in for the AMap search SDK's Route: the straight path from a start to a target point,
 * whatever the travel mode.
 */
package com.amap.api.search.route;

import android.content.Context;

import com.amap.api.search.core.AMapException;
import com.amap.api.search.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Returns one route of just the two end points with no network request, unlike the SDK, which asks
 * the AMap service for a road route.
 */
public class Route {

	public static class FromAndTo {
		final LatLonPoint from;
		final LatLonPoint to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}
	}

	private final LatLonPoint mStartPos;
	private final LatLonPoint mTargetPos;

	private Route(LatLonPoint startPos, LatLonPoint targetPos) {
		mStartPos = startPos;
		mTargetPos = targetPos;
	}

	public static List<Route> calculateRoute(Context context, FromAndTo fromAndTo, int mode) throws AMapException {
		if (fromAndTo == null || fromAndTo.from == null || fromAndTo.to == null) {
			throw new AMapException("无效的参数");
		}
		List<Route> routes = new ArrayList<Route>();
		routes.add(new Route(fromAndTo.from, fromAndTo.to));
		return routes;
	}

	public LatLonPoint getStartPos() {
		return mStartPos;
	}

	public LatLonPoint getTargetPos() {
		return mTargetPos;
	}
}
