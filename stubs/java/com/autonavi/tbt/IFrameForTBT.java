/*
 * Stand-in for the AutoNavi TBT engine's IFrameForTBT: the callbacks by which the engine reports
 * to the app.
 */
package com.autonavi.tbt;

public interface IFrameForTBT {
	void requestHttp(int moduleID, int connectID, int type, String url, String head, byte[] data, int dataLength);

	void updateNaviInfo(DGNaviInfo dgNaviInfo);

	void showCross(int picFormat, byte[] picBuf1, byte[] picBuf2, int picBufSize, int picBufSize1);

	void hideCross();

	void showLaneInfo(byte[] laneBackInfo, byte[] laneSelectInfo);

	void hideLaneInfo();

	void playNaviSound(int soundType, String soundStr);

	void endEmulatorNavi();

	void arriveWay(int wayId);

	void offRoute();

	void rerouteForTMC(int routeId);

	void routeDestroy();

	void carLocationChange(CarLocation carLocation);

	/** 1 when a route was calculated, 2 to 11 when it failed. */
	void setRouteRequestState(int state);

	void tmcUpdate(int hour, int minute, int second);

	void showTrafficPanel(byte[] panelBuf);

	void hideTrafficPanel();

	int getPlayState();
}
