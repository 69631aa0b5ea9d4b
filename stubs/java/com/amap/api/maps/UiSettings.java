/*
 * Stand-in for the AMap SDK's UiSettings: which controls the map shows.
 */
package com.amap.api.maps;

public class UiSettings {
	private boolean mZoomControlsEnabled = true;
	private boolean mScaleControlsEnabled = false;

	public void setZoomControlsEnabled(boolean enabled) {
		mZoomControlsEnabled = enabled;
	}

	public boolean isZoomControlsEnabled() {
		return mZoomControlsEnabled;
	}

	public void setScaleControlsEnabled(boolean enabled) {
		mScaleControlsEnabled = enabled;
	}

	public boolean isScaleControlsEnabled() {
		return mScaleControlsEnabled;
	}
}
