/*
 * Stand-in for the AMap SDK's BitmapDescriptorFactory: makes marker images.
 */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

/**
 * Keeps only a resource id or a bitmap; defaultMarker holds neither, while the SDK's default
 * marker is a real image.
 */
public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId, null);
	}

	public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
		return new BitmapDescriptor(0, bitmap);
	}

	public static BitmapDescriptor defaultMarker() {
		return new BitmapDescriptor(0, null);
	}
}
