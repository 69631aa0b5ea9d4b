/*
 * Stand-in for the AMap location SDK's AMapLocation: an Android fix with the name of the city it
 * lies in, taken from the nearest of a few city centres within CITY_RADIUS metres.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private static final float CITY_RADIUS = 80000;

	// name, latitude, longitude of the centre
	private static final Object[][] CITIES = {
		{ "北京市", 39.9042, 116.4074 },
		{ "天津市", 39.0842, 117.2010 },
		{ "上海市", 31.2304, 121.4737 },
		{ "重庆市", 29.5630, 106.5516 },
		{ "广州市", 23.1291, 113.2644 },
		{ "深圳市", 22.5431, 114.0579 },
		{ "杭州市", 30.2741, 120.1551 },
		{ "南京市", 32.0603, 118.7969 },
		{ "武汉市", 30.5928, 114.3055 },
		{ "成都市", 30.5728, 104.0668 },
		{ "西安市", 34.3416, 108.9398 },
		{ "沈阳市", 41.8057, 123.4315 },
	};

	private final String mCity;

	public AMapLocation(Location fix) {
		super(fix);
		String city = "";
		float nearest = CITY_RADIUS;
		float[] distance = new float[1];
		for (Object[] c : CITIES) {
			Location.distanceBetween(fix.getLatitude(), fix.getLongitude(), (Double) c[1], (Double) c[2], distance);
			if (distance[0] < nearest) {
				nearest = distance[0];
				city = (String) c[0];
			}
		}
		mCity = city;
	}

	/** The city name, e.g. "北京市"; empty outside the cities known here. */
	public String getCity() {
		return mCity;
	}
}
