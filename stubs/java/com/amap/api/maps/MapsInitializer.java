/*
 * Stand-in for the AMap SDK's MapsInitializer: the plain map has no map engine or offline tiles to
 * set up, so it only keeps the offline map folder it is given.
 */
package com.amap.api.maps;

import android.content.Context;
import android.os.RemoteException;

public class MapsInitializer {
	public static String sdcardDir;

	public static void initialize(Context context) throws RemoteException {
	}
}
