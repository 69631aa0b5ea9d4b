/*
 * Stand-in for the AMap SDK's AMap: a map without tiles that keeps the markers, lines, camera,
 * settings and listeners the code gives it and answers from them. Camera moves reach the camera
 * listener on the main thread after the move, as a map's do when its animation ends. A test taps a
 * marker with clickMarker and drags the map with moveCamera.
 */
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
	private static final float MIN_ZOOM = 3;
	private static final float MAX_ZOOM = 20;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private final List<Polyline> mPolylines = new ArrayList<Polyline>();
	private final UiSettings mUiSettings = new UiSettings();
	// Until the code moves it, the camera looks at the centre of Beijing.
	private CameraPosition mCamera = new CameraPosition(new LatLng(39.90923, 116.397428), 10);
	private boolean mTrafficEnabled;
	private OnMarkerClickListener mMarkerClickListener;
	private InfoWindowAdapter mInfoWindowAdapter;
	private OnCameraChangeListener mCameraChangeListener;
	private ViewGroup mView;
	private Marker mInfoWindowMarker;

	void setView(ViewGroup view) {
		mView = view;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		mMarkers.add(marker);
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(options);
		mPolylines.add(polyline);
		return polyline;
	}

	public void clear() {
		if (mInfoWindowMarker != null) {
			mInfoWindowMarker.hideInfoWindow();
		}
		mMarkers.clear();
		mPolylines.clear();
	}

	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(mMarkers);
	}

	public List<Polyline> getPolylines() {
		return new ArrayList<Polyline>(mPolylines);
	}

	public CameraPosition getCameraPosition() {
		return mCamera;
	}

	/**
	 * A box is shown by centring on it at the zoom where its larger side in degrees fills about
	 * the width of the world divided by 2^zoom.
	 */
	public void moveCamera(CameraUpdate update) {
		if (update.bounds != null) {
			LatLng sw = update.bounds.southwest;
			LatLng ne = update.bounds.northeast;
			double span = Math.max(Math.abs(ne.latitude - sw.latitude), Math.abs(ne.longitude - sw.longitude));
			float zoom = span > 0 ? (float) (Math.log(360 / span) / Math.log(2)) : MAX_ZOOM;
			mCamera = new CameraPosition(new LatLng((sw.latitude + ne.latitude) / 2,
					(sw.longitude + ne.longitude) / 2), zoom);
		} else {
			mCamera = new CameraPosition(update.target, update.zoom);
		}
		if (mCamera.zoom < MIN_ZOOM || mCamera.zoom > MAX_ZOOM) {
			mCamera = new CameraPosition(mCamera.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, mCamera.zoom)));
		}
		final CameraPosition position = mCamera;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mCameraChangeListener != null) {
					mCameraChangeListener.onCameraChange(position);
					mCameraChangeListener.onCameraChangeFinish(position);
				}
			}
		});
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	public void setTrafficEnabled(boolean enabled) {
		mTrafficEnabled = enabled;
	}

	public boolean isTrafficEnabled() {
		return mTrafficEnabled;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mMarkerClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		mInfoWindowAdapter = adapter;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		mCameraChangeListener = listener;
	}

	/**
	 * A tap on a marker: the click listener gets it first; if it does not take it, the marker's
	 * info window opens. Returns whether the listener took it.
	 */
	public boolean clickMarker(Marker marker) {
		if (mMarkerClickListener != null && mMarkerClickListener.onMarkerClick(marker)) {
			return true;
		}
		marker.showInfoWindow();
		return false;
	}

	/**
	 * Called by Marker.showInfoWindow. One info window is open at a time. Its view comes from the
	 * adapter (the whole window, else the contents), else from the marker's title and snippet, and
	 * is laid over the centre of the map view.
	 */
	public View openInfoWindow(Marker marker) {
		if (mInfoWindowMarker != null && mInfoWindowMarker != marker) {
			mInfoWindowMarker.hideInfoWindow();
		}
		mInfoWindowMarker = marker;
		View window = null;
		if (mInfoWindowAdapter != null) {
			window = mInfoWindowAdapter.getInfoWindow(marker);
			if (window == null) {
				window = mInfoWindowAdapter.getInfoContents(marker);
			}
		}
		if (window == null && mView != null && marker.getTitle() != null) {
			TextView text = new TextView(mView.getContext());
			text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
			window = text;
		}
		if (window != null && mView != null && window.getParent() == null) {
			mView.addView(window, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
		return window;
	}

	/** Called by Marker.hideInfoWindow. */
	public void closeInfoWindow(Marker marker, View window) {
		if (window != null && mView != null) {
			mView.removeView(window);
		}
		if (mInfoWindowMarker == marker) {
			mInfoWindowMarker = null;
		}
	}
}
