/*
 * Shows saved routes from MyRouteDao in a slide-expandable list whose rows have a delete button
 * and a button that sends the route's end point to the player. The adapter's route-state receiver
 * is registered in onCreate and unregistered in onDestroy, so the two calls stay paired over the
 * activity's life. Delete removes the route from the DAO by its string id and, on success, from
 * the shared list. The other button closes the screen and broadcasts the end point as longitude
 * and latitude, while the back button closes the screen and broadcasts a close-route action.
 */
package cn.dorlavik.lukuang.ui.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorlavik.lukuang.R;
import cn.dorlavik.lukuang.db.MyRouteDao;
import cn.dorlavik.lukuang.info.JsonRouteInfo;

import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import rsk.TSGeoPoint;
import rsk.TSRouteStateKit;

public class MyRouteCollectionActivity extends Activity implements
        View.OnClickListener {
    public static int REQUEST_CODE_ROUTE_TMC = 8000;
    private MyRouteCollectionAdapter mAdapter;
    private ArrayList<JsonRouteInfo> mData;
    private MyRouteDao mDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_routecollection_layout);
        findViewById(R.id.back_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_text)).setText("路线收藏");
        mDao = new MyRouteDao();
        // The cast needs fetchAllMyRoutes to return an ArrayList at run time; any other List type
        // fails here with ClassCastException.
        mData = (ArrayList<JsonRouteInfo>) mDao.fetchAllMyRoutes();
        ActionSlideExpandableListView mlistView = (ActionSlideExpandableListView) findViewById(R.id.list_view);
        mAdapter = new MyRouteCollectionAdapter(this, mData);
        // Paired with unregisterRouteStateReceiver in onDestroy.
        mAdapter.registerRouteStateReceiver();
        mlistView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        // This second call also passes the toggle and expandable-layout ids that the
        // slide-expandable list uses to wire each row's expand toggle.
        mlistView.setAdapter(mAdapter, R.id.toggle_view,
                R.id.expandable_layout);
        // Only btn_favoriteroute and btn_delete are registered after the listener, so the else
        // branch below handles btn_favoriteroute.
        mlistView.setItemActionListener(
                new ActionSlideExpandableListView.OnActionClickListener() {
                    @Override
                    public void onClick(View listView, View buttonview,
                            int position) {
                        if (R.id.btn_delete == buttonview.getId()) {
                            // The row leaves mData only when the DAO returns true, so after a
                            // failed delete the list still matches the stored routes.
                            if (mDao.deleteMyRoute(mData.get(position)
                                    .getStrId())) {
                                Toast.makeText(MyRouteCollectionActivity.this,
                                        "删除成功", Toast.LENGTH_SHORT).show();
                                mData.remove(position);
                            } else {
                                Toast.makeText(MyRouteCollectionActivity.this,
                                        "删除失败", Toast.LENGTH_SHORT).show();
                            }
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // finish only schedules the close, so the rest of this branch still
                            // runs while mData is set.
                            MyRouteCollectionActivity.this.finish();
                            JsonRouteInfo mModel = mData.get(position);
                            Intent intent = new Intent("cn.dorlavik.tingshuo.action.player_go_poi");
                            intent.putExtra("title", mModel.getTitle());
                            intent.putExtra("snippet", "");
                            // EndX is read as longitude and EndY as latitude; a non-numeric value
                            // makes parseDouble throw NumberFormatException before the broadcast
                            // is sent.
                            double lon = Double
                                    .parseDouble(mModel.getEndX());
                            double lat = Double
                                    .parseDouble(mModel.getEndY());
                            intent.putExtra("longitude", lon);
                            intent.putExtra("latitude", lat);
                            MyRouteCollectionActivity.this.sendBroadcast(intent);

                        }

                    }
                }, R.id.btn_favoriteroute, R.id.btn_delete);

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mAdapter.unregisterRouteStateReceiver();
        mData = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                // Along with closing this screen, a close-route action is broadcast to whoever
                // listens for it.
                Intent intent = new Intent("cn.dorlavik.tingshuo.action.tbtcloseroute");
                sendBroadcast(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Requests a TMC route between two fixed points set as longitude then latitude. listGeoPoint
     * is always empty when checked, so the end point is always added and the request carries
     * exactly one destination.
     */
    protected void test(TSRouteStateKit tsRouteKit) {
        List<ArrayList<TSGeoPoint>> listGeoPoint = new ArrayList<ArrayList<TSGeoPoint>>();

        TSGeoPoint _startPoint = new TSGeoPoint();
        _startPoint.setLon(116.292102);
        _startPoint.setLat(40.034138);

        TSGeoPoint _endPoint = new TSGeoPoint();
        _endPoint.setLon(116.425606);
        _endPoint.setLat(40.022224);

        ArrayList<TSGeoPoint> endsPoints = new ArrayList<TSGeoPoint>();

        if (listGeoPoint.size() == 0) {
            endsPoints.add(_endPoint);
        }

        tsRouteKit.requestTmcRoute(_startPoint, endsPoints);

    }
}
