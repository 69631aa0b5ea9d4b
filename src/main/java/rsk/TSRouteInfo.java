/*
 * Holds one computed route: its total length, a coordinate list per segment, and a flat list of
 * traffic state entries in route order. addSegmentGeoInfo turns an interleaved lon/lat array into
 * points, and addSegmentStateInfo copies a location code together with its status. getStringLCodes
 * joins the states as code:length pairs.
 */
package rsk;

import com.autonavi.tbt.LocationCode;
import com.autonavi.tbt.RoadStatus;

import java.util.ArrayList;

import tools.MyLog;

/**
 * 该类表示路径信息.
 */
public class TSRouteInfo
{
    int routeLength;

    int segmentCount;

    /**
     * Set by the callback to the number of state entries, and used as the loop bound when traffic
     * states are refreshed.
     */
    int locationCodeCount;

    /**
     * Outer index is the segment in the order added; each inner list holds that segment's points.
     */
    ArrayList<ArrayList<TSGeoPoint>> geoPoints = new ArrayList<ArrayList<TSGeoPoint>>();

    /**
     * Entries across all segments; code-0 entries are length fillers whose status is never
     * refreshed.
     */
    ArrayList<TSSegmentStateInfo> states = new ArrayList<TSSegmentStateInfo>();

    /**
     * Two entries, code 101 length 500 and a filler of length 300, give "101:500,0:300"; with no
     * states the result is an empty string.
     */
    public String getStringLCodes()
    {
        String strResult = "";

        for (int i = 0; i < states.size(); i++)
        {
            TSSegmentStateInfo _info = states.get(i);
            if (i == states.size() - 1)
            {
                strResult += (_info.getCode() + ":" + _info.getLength());
            }
            else
            {
                strResult += (_info.getCode() + ":" + _info.getLength() + ",");
            }
        }

        return strResult;
    }

    public int getRouteLength()
    {
        return routeLength;
    }

    public void setRouteLength(int routeLength)
    {
        this.routeLength = routeLength;
    }

    public int getSegmentCount()
    {
        return segmentCount;
    }

    public void setSegmentCount(int segmentCount)
    {
        this.segmentCount = segmentCount;
    }

    public int getLocationCodeCount()
    {
        return locationCodeCount;
    }

    public void setLocationCodeCount(int locationCodeCount)
    {
        this.locationCodeCount = locationCodeCount;
    }

    public ArrayList<ArrayList<TSGeoPoint>> getGeoPoints()
    {
        return geoPoints;
    }

    public void setGeoPoints(ArrayList<ArrayList<TSGeoPoint>> geoPoints)
    {
        this.geoPoints = geoPoints;
    }

    public ArrayList<TSSegmentStateInfo> getStates()
    {
        return states;
    }

    public void setStates(ArrayList<TSSegmentStateInfo> states)
    {
        this.states = states;
    }

    public TSRouteInfo()
    {
    }

    public void addSegmentGeoInfo(double[] points)
    {
        MyLog.e("TBTCallback", "begin...");
        // Values alternate lon, lat, so a 6-value array gives 3 points; integer division ignores
        // an odd trailing value.
        int _count = points.length / 2;

        ArrayList<TSGeoPoint> _arrayGeoInfo = new ArrayList<TSGeoPoint>();

        for (int i = 0; i < _count; i++)
        {
            MyLog.e("TBTCallback", "---index=" + i);
            TSGeoPoint _geoPoint = new TSGeoPoint();

            _geoPoint.setLon(points[i * 2]);
            _geoPoint.setLat(points[i * 2 + 1]);

            _arrayGeoInfo.add(_geoPoint);
        }

        geoPoints.add(_arrayGeoInfo);
    }

    public void addSegmentStateInfo(LocationCode lCode, RoadStatus state)
    {
        TSSegmentStateInfo _stateInfo = new TSSegmentStateInfo();

        _stateInfo.setCode(lCode.m_Code);
        _stateInfo.setLength(lCode.m_Length);
        _stateInfo.setTime(lCode.m_Time);

        // A null status, as passed for filler entries, is stored as state 0.
        if (state == null)
        {
            _stateInfo.setState(0);
        }
        else
        {
            _stateInfo.setState(state.m_Status);
        }

        states.add(_stateInfo);
    }
}
