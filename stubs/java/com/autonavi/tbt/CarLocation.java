/*
 * Stand-in for the AutoNavi TBT engine's CarLocation: where the car is and where it heads
 * (degrees clockwise from north).
 */
package com.autonavi.tbt;

public class CarLocation {
	public double m_Longitude;
	public double m_Latitude;
	public int m_CarDir;
}
