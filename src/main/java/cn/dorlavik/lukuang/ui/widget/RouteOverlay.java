package cn.dorlavik.lukuang.ui.widget;

import android.content.Context;
import android.graphics.Color;

import cn.dorlavik.lukuang.R;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.search.core.LatLonPoint;
import com.amap.api.search.route.Route;

/**
 * Draws a searched route on the map when created: a line from its start to its target, with the
 * start and end markers the map uses for its own routes.
 */
public class RouteOverlay {

	public RouteOverlay(Context context, AMap map, Route route) {
		LatLng start = toLatLng(route.getStartPos());
		LatLng end = toLatLng(route.getTargetPos());
		map.addPolyline(new PolylineOptions().add(start).add(end).width(6).color(Color.BLUE));
		map.addMarker(new MarkerOptions().position(start)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_route_start)));
		map.addMarker(new MarkerOptions().position(end)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_route_end)));
	}

	private static LatLng toLatLng(LatLonPoint point) {
		return new LatLng(point.getLatitude(), point.getLongitude());
	}
}
