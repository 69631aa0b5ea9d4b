/*
 * Declares the listener that receives route results, traffic updates, voice text, car position
 * changes and route events forwarded from the navigation callback.
 */
package rsk;

public interface IEventCallbackProc
{
    public void playTrafficSound(String text);

    public void requestTmcRouteFailed(String msg);
    public void requestTmcRouteSuccess(TSRouteInfo routeInfo);

    public void updateTMC();
    public void updateCarLocation(float percentage);
    public void updateCarLocationInMap(TSGeoPoint newPoint);

    public void showTrafficPanel(byte[] bytes);

    public void rerouteForTMC();

    public void offRoute();

    public void routeDestory();
}
