/*
 * Static front end to the navigation engine: createInstance builds the kit, the engine and a
 * TBTCallback that share one listener, initialises the engine and, on success, opens its traffic
 * features. createInstance must run first, because instance methods use the static engine. The
 * instance methods pass car and GPS positions to the engine, request a route, refresh traffic
 * states on the stored route, and start or stop navigation. _currentRouteInfo is filled and
 * cleared by the callback.
 */
package rsk;

import android.text.format.Time;

import com.autonavi.tbt.RoadStatus;
import com.autonavi.tbt.TBT;

import java.util.ArrayList;

import tools.MyLog;

/**
 * 该类表示路径信息工具包.
 */
public class TSRouteStateKit
{
    // 版本号
    static String _versionCode = "1.1.0";

    /**
     * 获取版本信息.
     */
    public static String getVersion()
    {
        return _versionCode;
    }

    /**
     * Route type passed to requestRoute by requestTmcRoute.
     */
    public static int REQUEST_TMC_ROUTE = 4;

    public static int REQUEST_MULTI_ROUTE = 5;

    /**
     * The native library is loaded when the class initialises, before any engine object is
     * created.
     */
    static
    {
        System.loadLibrary("tbt");
    }

    /**
     * These statics are shared by all callers and replaced on each createInstance call.
     */
    static TSRouteStateKit _instance = null;

    static TBTCallback _callback = null;

    static TBT _tbt = null;

    static IEventCallbackProc _iEvent = null;

    /**
     * Set by the callback on route state 1, and cleared by routeDestroy and deleteRoute.
     */
    TSRouteInfo _currentRouteInfo = null;

    /**
     * 创建实例并初始化TBT.
     * @param iEventProc --事件回调
     * @param workPath --工作目录路径
     * @param userCode --授权码
     * @param userBatch --授权批次
     * @param deviceId --设备ID
     */
    public static int createInstance(IEventCallbackProc iEventProc, String workPath, String userCode, String userBatch, String deviceId)
    {
        _instance = new TSRouteStateKit();

        _tbt = new TBT();

        _iEvent = iEventProc;

        _callback = new TBTCallback(_instance, _tbt, _iEvent);

        // 响应码
        int __ret = _tbt.init(_callback, workPath, userCode, userBatch, deviceId);

        // An init return of 0 is treated as failure, and any other value as success.
        if (__ret == 0)
        {
            MyLog.e("TBT", "TBT\u6a21\u951f\u65a4\u62f7\u951f\u7ede\u7877\u62f7\u951f\u7ede\u044d\u62f7\u57fd\u951f");

            return TSRSKConstant.TSRSK_FAILED;
        }
        else
        {
            MyLog.e("TBT", "TBT\u6a21\u951f\u65a4\u62f7\u951f\u7ede\u7877\u62f7\u951f\u65a4\u62f7\u6652\u951f");

            // Traffic features are opened only after a successful init.
            _tbt.openTMC();
            _tbt.openTrafficRadio();

            return TSRSKConstant.TSRSK_SUCCESS;
        }
    }

    public static TSRouteStateKit getInstance()
    {
        return _instance;
    }

    public static void releaseInstance()
    {
        // Clears only the instance reference; setCarLocation and setGpsInfo then skip their engine
        // calls.
        _instance = null;
    }

    public void setCarLocation(double lon, double lat)
    {
        if (_instance != null)
        {
            // 发送车机位置
            _tbt.setCarLocation(1, lon, lat);
        }
    }

    public void setGpsInfo(double lon, double lat, double speed, double course)
    {
        if (_instance != null)
        {
            Time _now = new Time();
            _now.setToNow();

            // Android Time counts months from 0, hence the + 1.
            _tbt.setGPSInfo(0, lon, lat, speed, course, _now.year, _now.month + 1, _now.monthDay, _now.hour, _now.minute, _now.second);
        }
    }

    public TSRouteInfo getCurrentRouteInfo()
    {
        return _currentRouteInfo;
    }

    public void requestTmcRoute(TSGeoPoint startPoint, ArrayList<TSGeoPoint> points)
    {
        // Each point takes two doubles, so 3 destinations give 6 values and a count of 3. The
        // start point is sent separately as the car location.
        int _size = points.size() * 2;

        double[] _fPoints = new double[_size];

        int i = 0;
        for (TSGeoPoint _point : points)
        {
            _fPoints[i++] = _point.getLon();
            _fPoints[i++] = _point.getLat();
        }

        // 发送车机位置
        _tbt.setCarLocation(1, startPoint.lon, startPoint.lat);
        _tbt.requestRoute(REQUEST_TMC_ROUTE, 0, _size / 2, _fPoints);
    }

    /**
     * 更新路况信息.
     */
    public void updateRouteTmcInfo()
    {
        if (_tbt != null && _currentRouteInfo != null)
        {
            // Updates entries in place, so anyone holding this TSRouteInfo sees the new states.
            // Code-0 filler entries are skipped and keep state 0.
            int _lcodeCount = _currentRouteInfo.locationCodeCount;

            for (int i = 0; i < _lcodeCount; i++)
            {
                TSSegmentStateInfo _lcode = _currentRouteInfo.getStates().get(i);

                if (_lcode != null && _lcode.code != 0)
                {
                    RoadStatus _roadState = _tbt.getRoadStatus(_lcode.code);

                    _lcode.setState(_roadState.m_Status);
                }
            }
        }
    }

    public void deleteRoute()
    {
        _tbt.stopNavi();

        _currentRouteInfo = null;
    }

    public void startNavi()
    {
        // Navigation starts only when a route is currently stored.
        if (_tbt != null && _currentRouteInfo != null)
        {
            _tbt.startGPSNavi();
        }
    }

    public void searchAroundTmc(TSGeoPoint center)
    {
        _tbt.playTrafficAroundManual(center.lon, center.lat, 5000);
    }
}
