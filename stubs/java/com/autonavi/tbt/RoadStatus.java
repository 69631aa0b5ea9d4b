/*
 * Stand-in for the AutoNavi TBT engine's RoadStatus: the traffic on a location code, 0 unknown,
 * 1 free, 2 slow, 3 congested.
 */
package com.autonavi.tbt;

public class RoadStatus {
	public int m_Status;
}
