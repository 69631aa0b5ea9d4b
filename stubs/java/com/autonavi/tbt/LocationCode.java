/*
 * Stand-in for the AutoNavi TBT engine's LocationCode: one traffic location code of a route
 * segment, with the metres of road and the seconds of travel it covers.
 */
package com.autonavi.tbt;

public class LocationCode {
	public int m_Code;
	public int m_Length;
	public int m_Time;
}
