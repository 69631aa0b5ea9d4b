/*
 * Stand-in for the AMap SDK's BitmapDescriptor: the image of a marker, a drawable resource or a
 * bitmap (neither for the default marker).
 */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {
	final int resourceId;
	final Bitmap bitmap;

	BitmapDescriptor(int resourceId, Bitmap bitmap) {
		this.resourceId = resourceId;
		this.bitmap = bitmap;
	}
}
