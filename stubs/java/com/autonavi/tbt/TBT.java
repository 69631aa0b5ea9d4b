/*
 * Stand-in for the AutoNavi TBT engine, written in Java for the callers in rsk/. It keeps the car's
 * place, and a route from the car through the points asked for as straight legs cut into segments
 * of at most SEGMENT_LENGTH metres. Each whole CODE_LENGTH metres of a segment get a traffic
 * location code named after the place it lies on; the rest of a segment has no code. Once traffic
 * is opened the codes get road statuses that change at each refresh, every TMC_REFRESH_INTERVAL.
 * Everything is reported through IFrameForTBT on the thread that calls in, except route answers and
 * refreshes: those come later on the main thread. Route requests are computed one after another, in
 * the order asked, each once the main thread has nothing left to do, so that what the answer before
 * set off has been handled, as with an engine that takes longer to compute a route than the app
 * takes to handle an answer. The engine asks for no data over the network.
 */
package com.autonavi.tbt;

import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class TBT {
	private static final int CODE_LENGTH = 500;
	private static final int SEGMENT_LENGTH = 2000;
	/** Seconds to drive CODE_LENGTH metres at 40 km/h. */
	private static final int CODE_TIME = CODE_LENGTH * 9 / 100;
	private static final long TMC_REFRESH_INTERVAL = 2 * 60 * 1000;
	/** A car farther than this from the route has left it. */
	private static final int OFF_ROUTE_DISTANCE = 200;
	/** How far ahead of the car a refresh tells the traffic during navigation. */
	private static final int AHEAD_DISTANCE = 5000;
	private static final double METRES_PER_DEGREE = 111319.49;
	private static final int SOUND_TRAFFIC = 2;
	private static final int ROUTE_SUCCESS = 1;
	private static final int ROUTE_FAILED = 2;

	private static class Segment {
		double[] coor;
		int length;
		int start;
		LocationCode[] codes;
	}

	private IFrameForTBT mFrame;
	private Handler mHandler;
	private boolean mTmcOpen;
	private boolean mTrafficRadioOpen;
	private boolean mNavi;
	private boolean mOffRoute;
	private boolean mHasCar;
	private double mCarLon;
	private double mCarLat;
	private int mCarDir;
	private int mTmcRound;
	private int mRouteLength;
	private final List<Segment> mSegments = new ArrayList<Segment>();
	/** Route requests waiting for their turn, oldest first. */
	private final ArrayDeque<Runnable> mRequests = new ArrayDeque<Runnable>();

	/** Computes and answers the oldest waiting request; the next one waits for the next idle time. */
	private final MessageQueue.IdleHandler mCompute = new MessageQueue.IdleHandler() {
		@Override
		public boolean queueIdle() {
			if (!mRequests.isEmpty()) {
				mRequests.poll().run();
			}
			if (!mRequests.isEmpty()) {
				mHandler.post(mNext);
			}
			return false;
		}
	};

	/** Waits for the main thread to be idle to compute the next request. */
	private final Runnable mNext = new Runnable() {
		@Override
		public void run() {
			Looper.myQueue().removeIdleHandler(mCompute);
			Looper.myQueue().addIdleHandler(mCompute);
		}
	};

	private final Runnable mTmcRefresh = new Runnable() {
		@Override
		public void run() {
			mTmcRound++;
			Calendar now = Calendar.getInstance();
			mFrame.tmcUpdate(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND));
			if (mTrafficRadioOpen && mNavi) {
				double travelled = project(mCarLon, mCarLat)[0];
				int[] counts = new int[4];
				for (Segment s : mSegments) {
					for (int j = 0; j < s.codes.length; j++) {
						int along = s.start + j * CODE_LENGTH;
						if (along + CODE_LENGTH > travelled && along < travelled + AHEAD_DISTANCE) {
							counts[getRoadStatus(s.codes[j].m_Code).m_Status]++;
						}
					}
				}
				mFrame.playNaviSound(SOUND_TRAFFIC, describe("前方", counts));
			}
			mHandler.postDelayed(this, TMC_REFRESH_INTERVAL);
		}
	};

	/** Returns 0 when there is no frame to report to, else 1. */
	public int init(IFrameForTBT frame, String workPath, String userCode, String userBatch, String deviceId) {
		if (frame == null) {
			return 0;
		}
		mFrame = frame;
		mHandler = new Handler(Looper.getMainLooper());
		return 1;
	}

	public void openTMC() {
		if (!mTmcOpen) {
			mTmcOpen = true;
			mHandler.postDelayed(mTmcRefresh, TMC_REFRESH_INTERVAL);
		}
	}

	/** Lets refreshes during navigation tell the traffic ahead. */
	public void openTrafficRadio() {
		mTrafficRadioOpen = true;
	}

	public void setCarLocation(int type, double lon, double lat) {
		mCarLon = lon;
		mCarLat = lat;
		mHasCar = true;
	}

	/**
	 * A GPS fix. During navigation the car is put on the route and the metres left are reported,
	 * or, the first time it is off the route, offRoute; otherwise the car's place is reported.
	 */
	public void setGPSInfo(int valid, double lon, double lat, double speed, double course,
			int year, int month, int day, int hour, int minute, int second) {
		setCarLocation(1, lon, lat);
		mCarDir = (int) course;
		if (mNavi) {
			double[] p = project(lon, lat);
			if (p[1] <= OFF_ROUTE_DISTANCE) {
				mOffRoute = false;
				DGNaviInfo info = new DGNaviInfo();
				info.m_RouteRemainDis = (int) Math.round(mRouteLength - p[0]);
				info.m_Longitude = p[2];
				info.m_Latitude = p[3];
				info.m_CarDirection = mCarDir;
				mFrame.updateNaviInfo(info);
				return;
			}
			if (!mOffRoute) {
				mOffRoute = true;
				mFrame.offRoute();
			}
		}
		CarLocation car = new CarLocation();
		car.m_Longitude = lon;
		car.m_Latitude = lat;
		car.m_CarDir = mCarDir;
		mFrame.carLocationChange(car);
	}

	/**
	 * A route from the car's place now through pointCount points given as lon, lat pairs, answered
	 * later (see the top). It replaces the route there was. Without a car place, points or length
	 * the request fails. Returns 0 when it lacks a car place or points, else 1.
	 */
	public int requestRoute(int type, int flag, final int pointCount, double[] points) {
		final boolean hasCar = mHasCar;
		final double carLon = mCarLon;
		final double carLat = mCarLat;
		final double[] asked = points == null ? null : points.clone();
		mRequests.add(new Runnable() {
			@Override
			public void run() {
				route(hasCar, carLon, carLat, pointCount, asked);
			}
		});
		mHandler.post(mNext);
		return hasCar && pointCount >= 1 && asked != null && asked.length >= pointCount * 2 ? 1 : 0;
	}

	private void route(boolean hasCar, double carLon, double carLat, int pointCount, double[] points) {
		if (!hasCar || pointCount < 1 || points == null || points.length < pointCount * 2) {
			mFrame.setRouteRequestState(ROUTE_FAILED);
			return;
		}
		dropRoute();
		double lon = carLon;
		double lat = carLat;
		for (int i = 0; i < pointCount; i++) {
			double toLon = points[i * 2];
			double toLat = points[i * 2 + 1];
			int count = Math.max(1, (int) Math.ceil(metres(lon, lat, toLon, toLat) / SEGMENT_LENGTH));
			for (int k = 0; k < count; k++) {
				addSegment(lon + (toLon - lon) * k / count, lat + (toLat - lat) * k / count,
						lon + (toLon - lon) * (k + 1) / count, lat + (toLat - lat) * (k + 1) / count);
			}
			lon = toLon;
			lat = toLat;
		}
		if (mRouteLength == 0) {
			mSegments.clear();
			mFrame.setRouteRequestState(ROUTE_FAILED);
			return;
		}
		mFrame.setRouteRequestState(ROUTE_SUCCESS);
	}

	public void startGPSNavi() {
		if (!mSegments.isEmpty()) {
			mNavi = true;
			mOffRoute = false;
		}
	}

	/** Ends the navigation and drops the route. */
	public void stopNavi() {
		mNavi = false;
		dropRoute();
	}

	/** Tells the traffic on the route's codes within radius metres of a point. */
	public void playTrafficAroundManual(double lon, double lat, int radius) {
		int[] counts = new int[4];
		for (Segment s : mSegments) {
			for (int j = 0; j < s.codes.length; j++) {
				double f = (j + 0.5) * CODE_LENGTH / s.length;
				double codeLon = s.coor[0] + (s.coor[2] - s.coor[0]) * f;
				double codeLat = s.coor[1] + (s.coor[3] - s.coor[1]) * f;
				if (metres(lon, lat, codeLon, codeLat) <= radius) {
					counts[getRoadStatus(s.codes[j].m_Code).m_Status]++;
				}
			}
		}
		mFrame.playNaviSound(SOUND_TRAFFIC, describe("周边", counts));
	}

	public int getRouteLength() {
		return mRouteLength;
	}

	public int getSegNum() {
		return mSegments.size();
	}

	/** Start and end of the segment as lon, lat pairs. */
	public double[] getSegCoor(int seg) {
		return mSegments.get(seg).coor.clone();
	}

	public int getSegLength(int seg) {
		return mSegments.get(seg).length;
	}

	public int getSegLocationCodeNum(int seg) {
		return mSegments.get(seg).codes.length;
	}

	public LocationCode getSegLocationCode(int seg, int index) {
		LocationCode code = mSegments.get(seg).codes[index];
		LocationCode copy = new LocationCode();
		copy.m_Code = code.m_Code;
		copy.m_Length = code.m_Length;
		copy.m_Time = code.m_Time;
		return copy;
	}

	/**
	 * Unknown (0) before traffic is opened and for code 0. Otherwise about six codes in ten are
	 * free (1), two slow (2) and two congested (3); which ones changes at each refresh.
	 */
	public RoadStatus getRoadStatus(int code) {
		RoadStatus status = new RoadStatus();
		if (mTmcOpen && code != 0) {
			int h = code * 31 + mTmcRound * 1013;
			h ^= h >>> 11;
			h *= 0x45d9f3b;
			h ^= h >>> 16;
			int s = (h & 0x7fffffff) % 10;
			status.m_Status = s < 6 ? 1 : s < 8 ? 2 : 3;
		}
		return status;
	}

	/** The answer to a requestHttp; this engine sends none, so there is nothing to hand it to. */
	public void receiveNetData(int moduleID, int connectID, byte[] data, int dataLength) {
	}

	/** The end state of a requestHttp; this engine sends none. */
	public void setNetRequestState(int moduleID, int connectID, int state) {
	}

	private void dropRoute() {
		if (!mSegments.isEmpty()) {
			mSegments.clear();
			mRouteLength = 0;
			mNavi = false;
			mFrame.routeDestroy();
		}
	}

	private void addSegment(double fromLon, double fromLat, double toLon, double toLat) {
		Segment s = new Segment();
		s.coor = new double[] { fromLon, fromLat, toLon, toLat };
		s.length = (int) Math.round(metres(fromLon, fromLat, toLon, toLat));
		s.start = mRouteLength;
		s.codes = new LocationCode[s.length / CODE_LENGTH];
		for (int j = 0; j < s.codes.length; j++) {
			double f = (j + 0.5) * CODE_LENGTH / s.length;
			// The code names the cell of 1/200 degree the middle of its road lies in.
			long cell = Math.round((fromLon + (toLon - fromLon) * f) * 200) * 40000
					+ Math.round((fromLat + (toLat - fromLat) * f) * 200);
			LocationCode code = new LocationCode();
			code.m_Code = Math.max(1, (int) (cell & 0x7fffffff));
			code.m_Length = CODE_LENGTH;
			code.m_Time = CODE_TIME;
			s.codes[j] = code;
		}
		mSegments.add(s);
		mRouteLength += s.length;
	}

	/**
	 * Where a point lies against the route: metres along the route to its nearest place on it,
	 * metres from there, and that place's lon and lat.
	 */
	private double[] project(double lon, double lat) {
		double k = Math.cos(Math.toRadians(lat));
		double[] best = { 0, Double.MAX_VALUE, lon, lat };
		for (Segment s : mSegments) {
			double ax = (s.coor[0] - lon) * k;
			double ay = s.coor[1] - lat;
			double dx = (s.coor[2] - s.coor[0]) * k;
			double dy = s.coor[3] - s.coor[1];
			double len2 = dx * dx + dy * dy;
			double t = len2 > 0 ? Math.max(0, Math.min(1, -(ax * dx + ay * dy) / len2)) : 0;
			double px = ax + t * dx;
			double py = ay + t * dy;
			double d = Math.sqrt(px * px + py * py) * METRES_PER_DEGREE;
			if (d < best[1]) {
				best = new double[] { s.start + t * s.length, d, lon + px / k, lat + py };
			}
		}
		return best;
	}

	private static double metres(double lon1, double lat1, double lon2, double lat2) {
		double dx = (lon2 - lon1) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
		double dy = lat2 - lat1;
		return Math.sqrt(dx * dx + dy * dy) * METRES_PER_DEGREE;
	}

	/** Speech from the number of codes per road status. */
	private static String describe(String where, int[] counts) {
		if (counts[1] + counts[2] + counts[3] == 0) {
			return where + "暂无路况信息";
		}
		if (counts[2] + counts[3] == 0) {
			return where + "道路畅通";
		}
		StringBuilder text = new StringBuilder(where);
		if (counts[3] > 0) {
			text.append("拥堵").append(kilometres(counts[3])).append("公里");
		}
		if (counts[2] > 0) {
			text.append(counts[3] > 0 ? "，" : "").append("缓行").append(kilometres(counts[2])).append("公里");
		}
		return text.toString();
	}

	private static String kilometres(int codes) {
		return String.format(Locale.US, "%.1f", codes * CODE_LENGTH / 1000.0);
	}
}
