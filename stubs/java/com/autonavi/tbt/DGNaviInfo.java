/*
 * Stand-in for the AutoNavi TBT engine's DGNaviInfo: the state of a navigation, the metres left on
 * the route and the car's place on it and heading (degrees clockwise from north).
 */
package com.autonavi.tbt;

public class DGNaviInfo {
	public int m_RouteRemainDis;
	public double m_Longitude;
	public double m_Latitude;
	public int m_CarDirection;
}
