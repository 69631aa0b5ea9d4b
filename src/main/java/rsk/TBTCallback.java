/*
 * Adapts the navigation engine's callback interface to an IEventCallbackProc listener, passing
 * most events on only when a listener is set. Each HTTP request from the engine gets its own new
 * HttpRequest object, which is then started. On route request state 1 it reads segment geometry
 * and location codes from the engine, builds a TSRouteInfo, stores it in the kit's
 * _currentRouteInfo and reports success. States 2 to 11 report failure. routeDestroy clears that
 * shared route. The display callbacks for crossings, lane info and hiding the traffic panel are
 * empty.
 */
package rsk;

import com.autonavi.tbt.CarLocation;
import com.autonavi.tbt.DGNaviInfo;
import com.autonavi.tbt.IFrameForTBT;
import com.autonavi.tbt.LocationCode;
import com.autonavi.tbt.RoadStatus;
import com.autonavi.tbt.TBT;

import tools.HttpRequest;
import tools.MyLog;

public class TBTCallback implements IFrameForTBT
{
    /**
     * Engine that this callback queries for route length, segments, location codes and road
     * status, and that it hands to each HttpRequest.
     */
    TBT _tbt = null;

    /**
     * May be null, so every forwarding method checks it before calling.
     */
    IEventCallbackProc _eventProc = null;

    /**
     * Kit whose _currentRouteInfo this callback sets after a successful route and clears when the
     * route is destroyed.
     */
    TSRouteStateKit _sdk;

    public TBTCallback(TSRouteStateKit sdk, TBT tbt, IEventCallbackProc iEvent)
    {
        _tbt = tbt;
        _eventProc = iEvent;
        this._sdk = sdk;
    }

    /**
     * 请求http.
     * @param moduleID -- 模块ID
     * @param connectID -- 连接ID
     * @param type -- http请求类型
     * @param url -- http请求url地址
     * @param head -- http请求时的头部信息
     * @param data -- http请求时的数据
     * @param dataLength -- http请求时的数据的长度
     */
    @Override
    public void requestHttp(int moduleID, int connectID, int type, String url, String head, byte[] data, int dataLength)
    {
        // A new request object is created for every call, and the engine plus the module and
        // connection IDs go with it.
        HttpRequest http = new HttpRequest(_tbt, moduleID, connectID, type, url, head, data, dataLength);
        http.start();
    }

    /**
     * 导航信息更新时调用.
     */
    @Override
    public void updateNaviInfo(DGNaviInfo dgNaviInfo)
    {
        if (_eventProc != null)
        {
            // Progress is the distance travelled divided by the total, where travelled is total
            // minus remaining: a length of 10000 with 2500 remaining gives 7500 / 10000 = 0.75.
            float _routeLength = _tbt.getRouteLength();
            float _carPosition = _routeLength - dgNaviInfo.m_RouteRemainDis;
            _eventProc.updateCarLocation(_carPosition / _routeLength);

            // 更新地图上车位置
            TSGeoPoint _car = new TSGeoPoint();
            _car.lon = dgNaviInfo.m_Longitude;
            _car.lat = dgNaviInfo.m_Latitude;
            _car.degree = dgNaviInfo.m_CarDirection;

            _eventProc.updateCarLocationInMap(_car);
        }
    }

    /**
     * 下一路口看板图片的开始时调用
     * @param picFormat --看板的图片格式
     * @param picBuf1 --第一张看板图片的数据
     * @param picBuf2 --第二张看板图片数据
     * @param picBufSize --第一张数据大小
     * @param picBufSize1 --第二张数据大小
     */
    @Override
    public void showCross(int picFormat, byte[] picBuf1, byte[] picBuf2, int picBufSize, int picBufSize1)
    {
    }

    /**
     * 隐藏下一路口看板图片的开始时调用.
     */
    @Override
    public void hideCross()
    {
    }

    /**
     * 车道线选择信息
     * @param laneBackInfo --车道线背景信息
     * @param laneSelectInfo --车道线前景信息
     */
    @Override
    public void showLaneInfo(byte[] laneBackInfo, byte[] laneSelectInfo)
    {
    }

    /**
     * 隐藏车道线信息
     */
    @Override
    public void hideLaneInfo()
    {
    }

    /**
     * 语音播放事件, 类型1不转发
     * @param soundType --播放类型
     * @param soundStr -- 文本内容
     */
    @Override
    public void playNaviSound(int soundType, String soundStr)
    {
        // Sound type 1 is dropped, and every other type is forwarded as traffic sound text.
        if (soundType != 1)
        {
            if (_eventProc != null)
                _eventProc.playTrafficSound(soundStr);
        }
    }

    /**
     * 模拟导航结束后调用.
     */
    @Override
    public void endEmulatorNavi()
    {
    }

    /**
     * 途径点到达时调用do nothing.
     */
    @Override
    public void arriveWay(int wayId)
    {
    }

    /**
     * 偏航时调用.
     */
    @Override
    public void offRoute()
    {
        if (_eventProc != null)
        {
            _eventProc.offRoute();
        }
    }

    /**
     * 重算时调用.
     */
    @Override
    public void rerouteForTMC(int routeId)
    {
        if (_eventProc != null)
        {
            _eventProc.rerouteForTMC();
        }
    }

    /**
     * 路径销毁时调用, 清除当前路径信息.
     */
    @Override
    public void routeDestroy()
    {
        // Cleared before the listener check, so getCurrentRouteInfo returns null afterwards even
        // when no listener is set.
        _sdk._currentRouteInfo = null;

        if (_eventProc != null)
        {
            _eventProc.routeDestory();
        }
    }

    /**
     * Builds a point with heading from the engine's car location and reuses the same map update
     * that updateNaviInfo uses.
     */
    @Override
    public void carLocationChange(CarLocation carLocation)
    {
        if (_eventProc != null)
        {
            TSGeoPoint _point = new TSGeoPoint();
            _point.setLon(carLocation.m_Longitude);
            _point.setLat(carLocation.m_Latitude);
            _point.setDegree(carLocation.m_CarDir);

            _eventProc.updateCarLocationInMap(_point);
        }
    }
    

    @Override
    public void setRouteRequestState(int state)
    {
        MyLog.e("TSRouteStateKit", "setRouteRequestState Begin: " + String.valueOf(state));

        // State 1 builds the route, states 2 to 11 report failure, and any other value is ignored.
        switch (state)
        {
            case 1: // 路径计算_初始化成功
                MyLog.e("TBT Callback", "init successful");
                // The same segment count drives both the geometry loop and the traffic loop, so
                // geoPoints and the segments line up by index.
                int segmentCount = _tbt.getSegNum();

                // 建立路径信息对象
                TSRouteInfo _routeInfo = new TSRouteInfo();

                _routeInfo.setRouteLength(_tbt.getRouteLength());

                // 添加几何信息
                MyLog.e("TSRouteStateKit", "segment count = " + segmentCount);
                // Adds one coordinate list per segment, in segment order.
                for (int i = 0; i < segmentCount; i++)
                {
                    MyLog.e("TSRouteStateKit", "...index segment = " + i);
                    _routeInfo.addSegmentGeoInfo(_tbt.getSegCoor(i));
                }

                // 添加拥堵信息
                for (int i = 0; i < segmentCount; i++)
                {
                    // Each segment adds one state entry per location code, plus one filler entry
                    // when its codes do not cover the segment's full length.
                    int lCodeCount = _tbt.getSegLocationCodeNum(i);
                    int _segLength = _tbt.getSegLength(i);

                    if (lCodeCount != 0)
                    {
                        int _tempSegLength = 0;

                        for (int j = 0; j < lCodeCount; j++)
                        {
                            LocationCode lCode = _tbt.getSegLocationCode(i, j);

                            RoadStatus roadStatus = _tbt.getRoadStatus(lCode.m_Code);

                            _routeInfo.addSegmentStateInfo(lCode, roadStatus);

                            _tempSegLength += lCode.m_Length;
                        }

                        // Filler entries have code 0 and no status. For example, a segment of
                        // length 1200 with codes of 500 and 400 gets a filler of 1200 - 900 = 300.
                        if (_tempSegLength < _segLength)
                        {
                            LocationCode _code = new LocationCode();
                            _code.m_Code = 0;
                            _code.m_Length = _segLength - _tempSegLength;
                            _code.m_Time = 0;

                            _routeInfo.addSegmentStateInfo(_code, null);
                        }
                    }
                    else
                    {
                        // A segment with no location codes gets a single code-0 entry covering its
                        // whole length.
                        LocationCode _code = new LocationCode();
                        _code.m_Code = 0;
                        _code.m_Length = _segLength;
                        _code.m_Time = 0;

                        _routeInfo.addSegmentStateInfo(_code, null);
                    }
                }

                // The count includes filler entries, and updateRouteTmcInfo uses it as its loop
                // bound.
                _routeInfo.setLocationCodeCount(_routeInfo.getStates().size());

                if (_eventProc != null)
                {
                    MyLog.e("TSRouteStateKit", "done.");

                    // The route is stored and reported only when a listener exists; otherwise the
                    // built object is discarded.
                    _sdk._currentRouteInfo = _routeInfo;

                    _eventProc.requestTmcRouteSuccess(_routeInfo);
                }

                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                // Every failure state yields the same message, so the listener cannot tell them
                // apart.
                if (_eventProc != null)
                {
                    _eventProc.requestTmcRouteFailed("路径计算失败");
                }
                break;
              default:
                break;
        }
    }

    @Override
    public void tmcUpdate(int hour, int minute, int second)
    {
        // The hour, minute and second arguments are ignored; the listener only learns that an
        // update happened.
        MyLog.e("TBTCallback", "TMC Updated!");

        if (_eventProc != null)
        {
            _eventProc.updateTMC();
        }
    }

    @Override
    public void showTrafficPanel(byte[] panelBuf)
    { // 显示实时交通面板图
        if (_eventProc != null)
        {
            _eventProc.showTrafficPanel(panelBuf);
        }
    }

    @Override
    public void hideTrafficPanel()
    { // 隐藏实时交通面板图
    }

    @Override
    public int getPlayState()
    {
        // Reports a fixed 0 for every call.
        return 0;
    }
}
