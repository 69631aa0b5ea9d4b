/*
 * Binds saved routes to list rows and fills each row with traffic state fetched on demand. getView
 * shows an item's cached TSRouteInfo when it has one. Otherwise it sends a TMC request for the
 * route's start and end coordinates through the TSRouteStateKit singleton and appends the item to
 * mRequestQueue. Replies arrive as broadcasts that RouteStateReceiver handles once
 * registerRouteStateReceiver has run. A success stores the kit's current route on the queue head
 * and refreshes the list, while a failure only drops the head. The pairing holds only if replies
 * come back in request order.
 */
package cn.dorlavik.lukuang.ui.usercenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorlavik.lukuang.R;
import cn.dorlavik.lukuang.info.JsonRouteInfo;
import cn.dorlavik.lukuang.ui.map.RSKCallback;
import cn.dorlavik.lukuang.ui.map.SPRouteStateView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rsk.TSGeoPoint;
import rsk.TSRouteInfo;
import rsk.TSRouteStateKit;

public class MyRouteCollectionAdapter extends BaseAdapter
{
    private List<JsonRouteInfo> mData;
    private Context mContext;

    public MyRouteCollectionAdapter(Context context, List<JsonRouteInfo> data)
    {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount()
    {
        // A null list counts as empty. getItem and getView still index mData directly, so they
        // rely on it being non-null whenever the count is above zero.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public JsonRouteInfo getItem(int position)
    {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Row ids are plain positions, so a row's id changes when rows before it are removed.
        return position;
    }
     //需要下面的这个方法才能，item的每一栏添加的适配器内容
    ViewHolder holder = null;
    private static final String TAG = "MyRouteCollectionAdapter";
    PolylineOptions route;
    LatLng routeStart;
    LatLng routeEnd;
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Child views are looked up only when a row is first inflated. Recycled rows get their
        // ViewHolder back from the tag. The holder lives in a field, so after each call it points
        // at the last row bound.
        if(convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.my_route_item, null);

            holder = new ViewHolder();
            holder.title = (TextView)convertView.findViewById(R.id.singer_text);
            holder.updata_time = (TextView)convertView.findViewById(R.id.updata_time);
            holder.routeStateView = (SPRouteStateView)convertView.findViewById(
                                                        R.id.view_route_state);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }

    //  向TMC请求路况/
        JsonRouteInfo item = mData.get(position);
        TSRouteInfo routeinfo = item.getRouteStateInfo();

        // With no cached state the row clears what a recycled view showed and sends a request. It
        // stays without state until the receiver stores the reply on the item and refreshes the list.
        if(null == routeinfo)
        {
            holder.routeStateView.setRouteInfo(null);
            holder.updata_time.setText("");
            TSRouteStateKit tbt = TSRouteStateKit.getInstance();

//          请求这条路况
            ArrayList<TSGeoPoint> _points = new ArrayList<TSGeoPoint>();
            TSGeoPoint _startPoint = new TSGeoPoint();
            // X is read as longitude and Y as latitude. Each string must parse as a decimal, or
            // parseDouble throws NumberFormatException out of getView.
            _startPoint.setLon(Double.parseDouble(item.getStartX()));
            _startPoint.setLat(Double.parseDouble(item.getStartY()));

            TSGeoPoint _endPoint = new TSGeoPoint();
            _endPoint.setLon(Double.parseDouble(item.getEndX()));
            _endPoint.setLat(Double.parseDouble(item.getEndY()));

            // The start goes in as its own argument, and the list carries just one point: the end
            // of the route.
            _points.add(_endPoint);
            tbt.requestTmcRoute(_startPoint, _points);
            // Items queue in request order. The receiver pairs each reply with the head of
            // this queue, so a row deleted meanwhile does not shift the replies.
            mRequestQueue.add(item);
        }
        else
        {
            holder.routeStateView.setRouteInfo(routeinfo);
            holder.routeStateView.invalidate();

            //截取时间换成可以看的
            Date now = new Date();
            // The time shown is the clock when the row is bound, not when the reply came, so each
            // redraw of a cached row moves it forward; bound at 9:05 it reads 更新时间:09:05.
            int hour = now.getHours();
            int minute = now.getMinutes();
            String text = String.format("更新时间:%02d:%02d", hour, minute);
            holder.updata_time.setText(text);
        }	

        // The title is set in both branches, so a recycled row never keeps another route's name.
        holder.title.setText(item.getTitle());//把数据库中的路线名称放到holder中

        return convertView;
    }

//  收藏Route的路况，当直接进入界面时，数据是初始化数据请求路况数据后，需要重新刷新界面
//  与routestatereceiver一起工作
    public void registerRouteStateReceiver()
    {
        // Each call registers a new receiver on mContext for this action. It must be matched by
        // one unregisterRouteStateReceiver call on the same context, as Android requires for
        // receivers registered in code.
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.dorlavik.tingshuo.action.tbtmessage");
        broadcastReceiver = new RouteStateReceiver();
        mContext.registerReceiver(broadcastReceiver, filter);
    }

    public void unregisterRouteStateReceiver()
    {
        // Clearing the field after unregistering marks the adapter as no longer listening.
        mContext.unregisterReceiver(broadcastReceiver);
        broadcastReceiver = null;
    }

    private BroadcastReceiver broadcastReceiver;
    /**
     * Items waiting for a reply, oldest first. getView appends to the end and the receiver removes
     * from index 0.
     */
    private List<JsonRouteInfo> mRequestQueue = new ArrayList<JsonRouteInfo>();

    public class ViewHolder
    {
        public TextView title;
        public TextView updata_time;
        SPRouteStateView routeStateView;
    }
    RSKCallback tbtEventCallback = null;

    private class RouteStateReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Id 0 is logged as a successful request and 1 as a failed one. A missing extra reads
            // as -1 and, like any other id, is ignored.
            int msgid = intent.getIntExtra("msgid", -1);
            switch (msgid)
            {
            case 0:
            {
                Log.d(TAG, "request route state ok");
                // With nothing queued there is no item to pair the reply with. With an empty list
                // the reply is dropped and the queue head is left in place.
                if(mRequestQueue.isEmpty() || mData.isEmpty())
                {
                    return;
                }

                TSRouteStateKit tbtkit = TSRouteStateKit.getInstance();
                JsonRouteInfo item = mRequestQueue.get(0);
                // The kit hands back its latest route, which is taken as the reply to the oldest
                // pending request.
                TSRouteInfo route = tbtkit.getCurrentRouteInfo();
                // A null route leaves the item without state, so its next bind requests it again.
                // The head is removed either way.
                if (null != route)
                {
                    item.setRouteStateInfo(route);
                    refreshListView();
                }

                mRequestQueue.remove(0);
                break;
            }
            case 1:
            {
                Log.d(TAG, "request route state failed");

                if(mRequestQueue.isEmpty() || mData.isEmpty())
                {
                    return;
                }

                // A failure only drops its item so later replies stay aligned. The row stays blank
                // until it is bound again and requested anew.
                mRequestQueue.remove(0);
                break;
            }
            default:
                break;
            }
        }
    }

    /**
     *
     * <p>Description: 刷新ListView<／p>
     *
     */
    private void refreshListView()
    {
        notifyDataSetChanged();
    }
}
