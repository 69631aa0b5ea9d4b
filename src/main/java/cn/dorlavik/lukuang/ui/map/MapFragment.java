/*
 * Shows the AMap map with the car position, clustered traffic reports and a route computed by the
 * shared TSRouteStateKit, plus the player strip, swipe gestures and voice reports below it.
 * Location fixes update carLocation and the AppConfig coordinates, then trigger a traffic fetch
 * through mHandler. TrafficDiscontentUtil answers in onLoadTrafficClusters, which stores the
 * clusters, redraws and schedules the next fetch 30 seconds later. Route results from tbt come
 * back as broadcasts that the receiver forwards to handler for drawing. updateMapView clears the
 * map and rebuilds it from fields, so anything meant to stay drawn must live in those fields.
 */
package cn.dorlavik.lukuang.ui.map;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorlavik.lukuang.AppMainFragment;
import cn.dorlavik.lukuang.R;
import cn.dorlavik.lukuang.TSApplication;
import cn.dorlavik.lukuang.TSMainActivity;
import cn.dorlavik.lukuang.async.FavoritesCreateAsync;
import cn.dorlavik.lukuang.async.FavoritesRemoveAsync;
import cn.dorlavik.lukuang.async.SubmitDisconteAsync;
import cn.dorlavik.lukuang.db.MyCollectionDao;
import cn.dorlavik.lukuang.http.QHttpClient;
import cn.dorlavik.lukuang.info.JsonTrafficInfo;
import cn.dorlavik.lukuang.info.PlistRegionXmlResolve;
import cn.dorlavik.lukuang.ui.chat.ChatRoomsActivity;
import cn.dorlavik.lukuang.ui.recommend.MusicDetailActivity;
import cn.dorlavik.lukuang.ui.recommend.StationDetailActivity;
import cn.dorlavik.lukuang.ui.setting.UserLogInActivity;
import cn.dorlavik.lukuang.ui.usercenter.LeftFragment;
import cn.dorlavik.lukuang.ui.usercenter.MyCollectionActivity;
import cn.dorlavik.lukuang.ui.usercenter.MyOfflintDownloadActivity;
import cn.dorlavik.lukuang.ui.usercenter.MyRouteCollectionActivity;
import cn.dorlavik.lukuang.ui.widget.RecordingView;
import cn.dorlavik.lukuang.ui.widget.RouteOverlay;
import cn.dorlavik.lukuang.ui.widget.SwitchButton;
import cn.dorlavik.lukuang.ui.widget.TrafficBroadcastDialog;
import cn.dorlavik.lukuang.util.AppConfig;
import cn.dorlavik.lukuang.util.AppPlayerConfig;
import cn.dorlavik.lukuang.util.LogUtil;
import cn.dorlavik.lukuang.util.PreferenceHelper;
import cn.dorlavik.lukuang.util.RecordingUtil;
import cn.dorlavik.lukuang.util.ToastUtil;
import cn.dorlavik.lukuang.util.ToolUtils;
import cn.dorlavik.tingshuo.player.TingShuoPlayer;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.search.core.AMapException;
import com.amap.api.search.core.LatLonPoint;
import com.amap.api.search.route.Route;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import rsk.TSGeoPoint;
import rsk.TSRSKConstant;
import rsk.TSRouteInfo;
import rsk.TSRouteStateKit;

/**
 * 地图
 */
public class MapFragment extends Fragment implements
        View.OnClickListener, AMapLocationListener,
        RecordingView.OnRecordingViewClickListener,
        RecordingUtil.OnRecordingListener,
        SubmitDisconteAsync.OnSubmitDisconteListener,
        TrafficDiscontentUtil.OnTrafficDiscontentListener,
        FavoritesCreateAsync.OnFavoritesCreateAsyncListener,
        FavoritesRemoveAsync.OnFavoritesRemoveAsyncListener, SwitchButton.OnSwitchButtonClickListener, AMap.OnMarkerClickListener, AMap.InfoWindowAdapter {

    /**
     * Log tag for the Log.d calls; the touch listener and some LogUtil calls use their own literal
     * tags.
     */
    private static final String TAG = "MapFragment";
    /**
     * 查询路线 消息
     */
    private static final int CALCULATE_ROUTE_MSG = 2002;
    /**
     * 查询路线 失败消息
     */
    private static final int CALCULATE_ROUTE_MSG_FAILURE = 2004;
    /**
     * 上报管理员 消息
     */
    private static final int TRAFFIC_DISCONTENT_UPDATA = 2005;
    /**
     * 定位的类
     */
    private LocationManagerProxy mlocationManager;
    /**
     * SDK里面的地图类
     */
    private AMap mAMap;
    /**
     * 当前播放的电台名和节目名
     */
    private TextView mStationName, mMusicName;
    /**
     * Shows the banner of the current item; a tap inside its hit rectangle on the bottom strip
     * opens the detail page for what is playing.
     */
    private ImageView mMusicImage;
    /**
     * 播放控制按钮
     */
    private ImageView mPlayerBtn;
    /**
     * 地图路况图层开关按钮
     */
    private ImageView TrafficIamge_btn;
    /**
     * 搜索json 获取到的人工报路况信息充当气泡显示 存放在此List
     */
    private List<MarkerOptions> mTrafficDiscontents;
    /**
     * Created empty in onActivityCreated alongside mTrafficDiscontents.
     */
    private List<JsonTrafficInfo> mTrafficData;
    /**
     * Text block of the bottom strip; a tap inside its hit rectangle opens the player fragment
     * through mFragment.
     */
    private LinearLayout mAudioInfoView;
    /**
     * Fetches nearby traffic reports and reports back to this fragment through
     * onLoadTrafficClusters; created in onActivityCreated, before the first fetch is issued.
     */
    private TrafficDiscontentUtil mDiscontentUtil;
    /**
     * Marker options for the car arrow, created on the first fix and moved on each later one; both
     * redraw methods re-add it after clearing the map, so it never has to be removed by hand.
     */
    private MarkerOptions mLocation;
    /**
     * Created lazily on the first tap of the report button and then reused; its tag carries the
     * report category from the RecordingView button to onRecordingComplete.
     */
    private RecordingUtil mRecordingUtil;
    /**
     * 录音上报按钮 和 红点提示
     */
    private ImageView mImageChat;
    /**
     * Red dot on the report button; StationTimeStamp shows or hides it, and the red_dissmiss
     * broadcast hides it.
     */
    ImageView mRedPoiImage;
    /**
     * Category panel shown while a recording runs; each of its callbacks stops the recorder, hides
     * the panel and resumes playback.
     */
    private RecordingView mRecordingView;
    /**
     * 路线RouteOverlay
     */
    private RouteOverlay mRouteOverlay;
    /**
     * Shown by searchRouteResult and dismissed by mHandler on either route message; the background
     * thread reads isShowing() to decide whether to post a result.
     */
    private ProgressDialog mProgDialog;
    /**
     * Written by the background thread in searchRouteResult and read on mHandler's thread after
     * CALCULATE_ROUTE_MSG.
     */
    private List<Route> mRouteResult;
    /**
     * While non-null, mHandler skips the periodic traffic refresh; menu, chat and player actions
     * dismiss it first.
     */
    private PopupWindow popupWindow;
    /**
     * Host activity cast once in setupWidgets; the menu, intent and toast code relies on the host
     * being a TSMainActivity.
     */
    TSMainActivity mainActivity;
    /**
     * Persists the traffic-layer switch, read in setupWidgets and written on each toggle.
     */
    private PreferenceHelper prefhelper;
    /**
     * Voice broadcast switch, initialised from AppConfig and also set from outside through
     * setIsTrafficeAudioPlayBtn.
     */
    private SwitchButton mVoiceBtn;
    private boolean HAS_OPERATE_MAP = false;
    /**
     * 标记屏幕的宽度
     */
    private int mScreemWidth = -1;
    /**
     * X coordinates in pixels of the last ACTION_DOWN and ACTION_UP on the bottom strip; both go
     * back to 0 after each gesture.
     */
    int touchStartPoint = 0;
    int touchEndPoint = 0;
    /**
     * Registered in setupWidgets and unregistered in onDestroy; it is the path by which kit and
     * player messages reach this fragment.
     */
    private Broadcast mBroadcast;
    /**
     * Whether the AMap traffic layer is on; loaded from preferences, applied in init and flipped
     * by the traffic button.
     */
    private boolean isTraffic_enabled = false;
    /**
     * Host activity captured in setupWidgets; onClick does nothing until it is set to a
     * TSMainActivity.
     */
    Activity activity;
    /**
     * Route panel holding routeStateView; shown when a route is created and hidden on close.
     */
    private FrameLayout route_layout;
    /**
     * Set from outside through setAppMainFragment; musicPlayer calls it, so it must be set before
     * the music text can be tapped.
     */
    private AppMainFragment mFragment;
    /**
     * Shows the hour and minute of the last route request.
     */
    private TextView updata_time;
    //当前位置
    LatLng carLocation;
    //当前地图中心点位置
    LatLng mapCenterLocation;
    //控制当前车标是否在地图中心点
    boolean bIsCarInMapCenter;
    //是否显示地图中心点标识
    ImageView ivMapCenter;
    //地图中心点操作面板
    RelativeLayout llMapCenterPanel;
    //查询周边路况按钮 和 请求路线按钮
    Button btnSearchTmc;
    /**
     * Requests a route from the car to the map centre; btnSearchTmc asks for traffic around the
     * map centre.
     */
    Button btnRequestRoute;
    //Gallery控件
    Gallery trafficScrollView;

    /**
     * Decoded once in onActivityCreated and used as the background of every cluster marker through
     * getImage; recycled in onDestroy.
     */
    Bitmap mTrafficClusterBitmap;
    /**
     * Latest clusters from TrafficDiscontentUtil: each key is a report whose coordinates place the
     * marker, and its list holds the reports in that cluster, counted on the icon and attached to
     * the marker for the info window.
     */
    Map<JsonTrafficInfo, List<JsonTrafficInfo>> mTrafficInfoMaps;

    /**
     * Static, so every instance of this fragment shares one kit reference; init assigns it and
     * also hands it to TSApplication.
     */
    static TSRouteStateKit tbt = null;
    /**
     * Rebuilt on every init call and bound to TSApplication.tbthandler.
     */
    static RSKCallback tbtEventCallback = null;


    /**
     * Polling interval for nearby traffic, 30 * 1000 = 30000 ms, that is 30 seconds.
     */
    private static final int TIME_INTTERVAL_BETWEEN = 30 * 1000;

    /**
     * Only inflates the layout; widgets are found in setupWidgets from onActivityCreated, once
     * getView() returns this view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_layout, null);
        return view;
    }

    /**
     * getHitRect fills the rectangle in the coordinates of v's parent, so touchPoint must be given
     * in those same coordinates for the test to mean anything.
     */
    private boolean isContainTouchEvent(View v, Point touchPoint) {
        Rect outRect = new Rect();

        v.getHitRect(outRect);
        return outRect.contains(touchPoint.x, touchPoint.y);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated...");
        // Must run first: init's camera listener and the later callbacks use the views and fields
        // found here.
        setupWidgets();
        //设置离线地图存储目录
        MapsInitializer.sdcardDir = getSdCacheDir(getActivity());
        // sdcardDir is assigned before initialize and is null when external storage is not
        // mounted; a RemoteException is only printed and setup goes on.
        try {
            MapsInitializer.initialize(getActivity());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Creates the map, location updates and the route kit; tbt must exist before any button
        // that calls it can be tapped.
        init();
        mTrafficDiscontents = new ArrayList<MarkerOptions>();
        mTrafficData = new ArrayList<JsonTrafficInfo>();
        // The first fetch uses a radius of "100" and the stored time and id cursors; later polls
        // from mHandler use AppConfig.radius and empty cursors.
        mDiscontentUtil = new TrafficDiscontentUtil(getActivity(), this);
        //请求附近的交通数据
        mDiscontentUtil.executeAsycn(AppConfig.user_id,
                AppConfig.longitude,
                AppConfig.latitude,
                "100",
                AppConfig.new_time_cursor,
                AppConfig.new_id_cursor);
        //开启下一次获取数据的动作
        mHandler.sendEmptyMessageDelayed(TRAFFIC_DISCONTENT_UPDATA, TIME_INTTERVAL_BETWEEN);
        // Decoded once here so that each redraw can reuse it for every cluster marker.
        mTrafficClusterBitmap = BitmapFactory.decodeResource(
                getActivity().getResources(), R.drawable.ico_map_traffic_event_cluster);
        // Fetches the server timestamp in the background and then sets the red dot.
        new StationTimeStamp().execute();

        Log.d(TAG, "onActivityCreated!!!");
    }

    /**
     * Binds every control to this fragment and registers the broadcast receiver; it relies on
     * getView() and getActivity() being available, which holds from onActivityCreated.
     */
    public void setupWidgets() {
        prefhelper = new PreferenceHelper(getActivity());
        isTraffic_enabled = prefhelper.getBoolean(PreferenceHelper.PreferenceType.traffic_enalbed);
        View view = getView();
        activity = getActivity();
        mainActivity = (TSMainActivity) activity;
        view.findViewById(R.id.show_left_menu_btn).setOnClickListener(this);
        view.findViewById(R.id.show_right_menu_btn).setOnClickListener(this);
        // A tap opens the saved routes; a long press shows the right menu that TSMainActivity sets up.
        view.findViewById(R.id.show_right_menu_btn).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mainActivity.getSlidingMenu().showSecondaryMenu();
                return true;
            }
        });
        TrafficIamge_btn = (ImageView) view.findViewById(R.id.traffic_enabled_btn);
        TrafficIamge_btn.setOnClickListener(this);
        // The icon mirrors the stored switch so it matches the layer state that init applies.
        if (isTraffic_enabled == true)
            TrafficIamge_btn.setImageResource(R.drawable.button_traffic);
        else
            TrafficIamge_btn.setImageResource(R.drawable.ico_btn_show_tmc_off);
        view.findViewById(R.id.main_layout_station).setOnClickListener(this);
        view.findViewById(R.id.route_home).setOnClickListener(this);
        view.findViewById(R.id.route_close).setOnClickListener(this);
        view.findViewById(R.id.route_favorite).setOnClickListener(this);
        view.findViewById(R.id.route_refresh).setOnClickListener(this);
        updata_time = (TextView) view.findViewById(R.id.updata_time);
        //语音播报按钮
        mVoiceBtn = (SwitchButton) view.findViewById(R.id.switch_but);
        // The switch opens in the state stored in AppConfig; OnSwitchButtonClick writes it back.
        mVoiceBtn.setOpen(AppConfig.getInstance(activity).isAutoOpenRouteTrafficcInfo());
        mVoiceBtn.setImageResource(R.drawable.ico_btn_tts_on, R.drawable.ico_btn_tts_off);
        mVoiceBtn.setOnSwitchButtonClickListener(this);

        //按钮，点击后定位
        view.findViewById(R.id.locate_btn).setOnClickListener(this);

        mImageChat = (ImageView) view.findViewById(R.id.chat);
        mRedPoiImage = (ImageView) view.findViewById(R.id.imageView1);
        mRecordingView = (RecordingView) view.findViewById(R.id.recording_view);
        mRecordingView.setOnRecordingViewClickListener(this);
        mMusicImage = (ImageView) view.findViewById(R.id.main_layout_music_image);
        mStationName = (TextView) view.findViewById(R.id.main_layout_music_text);
        mMusicName = (TextView) view.findViewById(R.id.main_layout_music_name);
        mPlayerBtn = (ImageView) view.findViewById(R.id.main_layout_play);
        route_layout = (FrameLayout) view.findViewById(R.id.route_see);
        mAudioInfoView = (LinearLayout) view.findViewById(R.id.layout3);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screen width in pixels; a quarter of it is the swipe threshold used by the bottom strip.
        mScreemWidth = dm.widthPixels;
        mMyCollectionDao = new MyCollectionDao();
        View displayControl = view.findViewById(R.id.view_display_control);
        // The bottom strip tells swipes from taps by hand: DOWN records x, UP compares it, and a
        // small move is treated as a tap on whichever control contains the point.
        displayControl.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    // Returning true for DOWN is what makes the view receive the matching UP;
                    // other events fall through to return false.
                    case MotionEvent.ACTION_DOWN:
                        touchStartPoint = (int) event.getX();
                        return true;
                    case MotionEvent.ACTION_UP:
                        // With a 1080 px screen the threshold is 270: down at 100, up at 400 gives
                        // 400 - 270 = 130 > 100, a right swipe; down at 800, up at 500 gives 800 -
                        // 270 = 530 > 500, a left swipe.
                        touchEndPoint = (int) event.getX();
                        //向右滑动
                        if (touchEndPoint - mScreemWidth / 4 > touchStartPoint) {
                            Right();
                            touchStartPoint = 0;
                            touchEndPoint = 0;
                        }
                        //向左滑动
                        else if ((touchStartPoint - mScreemWidth / 4) > touchEndPoint) {
                            Left();
                            touchStartPoint = 0;
                            touchEndPoint = 0;
                        } else {
                            // Tap branch: each control's hit rectangle is tested in turn, so
                            // overlapping rectangles would fire more than one handler for the same
                            // tap.
                            Rect outRect = new Rect();
                            mPlayerBtn.getHitRect(outRect);
                            if (outRect.contains((int) event.getX(), (int) event.getY())) {
                                LogUtil.i("ButtomControlView", "---->:Play Touched.. ");
                                playImageView();
                            }
                            mMusicImage.getHitRect(outRect);
                            if (outRect.contains((int) event.getX(), (int) event.getY())) {
                                LogUtil.i("ButtomControlView", "---->:Music Logo Touched.. ");
                                logoImageView();
                                MobclickAgent.onEvent(getActivity(), "Map_music_detail");
                            }
                            mImageChat.getHitRect(outRect);
                            if (outRect.contains((int) event.getX(), (int) event.getY())) {
                                LogUtil.i("ButtomControlView", "---->:Record Touched.. ");
                                chartImageView();
                                MobclickAgent.onEvent(getActivity(), "view_page_chat");
                            }
                            mAudioInfoView.getHitRect(outRect);
                            if (outRect.contains((int) event.getX(), (int) event.getY())) {
                                LogUtil.i("ButtomControlView", "---->:Music Info Text  Touched.. ");
                                musicPlayer();
                                MobclickAgent.onEvent(getActivity(), "view_page_music_model");
                            }
                            touchStartPoint = 0;
                            touchEndPoint = 0;
                        }
                        break;
                }
                return false;
            }
        });
        EditText search = (EditText) view.findViewById(R.id.search);
        search.setOnClickListener(this);
        // No keyboard ever opens; the field acts as a button that opens SearchPoiActivity through
        // onClick.
        search.setInputType(InputType.TYPE_NULL);
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.dorlavik.tingshuo.action.player_go_poi");
        filter.addAction("cn.dorlavik.tingshuo.action.red_dissmiss");
        filter.addAction("cn.dorlavik.tingshuo.action.tbtmessage");
        filter.addAction("cn.dorlavik.tingshuo.action.tbtcloseroute");
        mBroadcast = new Broadcast();
        // Receives POI routing requests, red-dot dismissal, kit messages and route closing;
        // unregistered in onDestroy.
        getActivity().registerReceiver(mBroadcast, filter);
        // Without a user id a registration request runs in the background; the first traffic fetch
        // in onActivityCreated starts right after and does not wait for it.
        if (AppConfig.user_id == null) {
            Log.d(TAG, "user_id is empty, need to reget...");
            new LoadUserRegister("http://api.traffic-app.example/v3/user/register").execute();
        }

        ivMapCenter = (ImageView) view.findViewById(R.id.iv_map_center);
        llMapCenterPanel = (RelativeLayout) view.findViewById(R.id.ll_map_center_panel);
        btnSearchTmc = (Button) view.findViewById(R.id.btn_map_search_tmc);
        btnRequestRoute = (Button) view.findViewById(R.id.btn_map_request_route);
        // Asks the kit for traffic around the map centre; mapCenterLocation stays null until the
        // first camera move has finished.
        btnSearchTmc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mapCenterLocation == null) {
                    Toast.makeText(getActivity(), "定位失败，请检查网络。", Toast.LENGTH_LONG).show();
                } else {
                    TSGeoPoint _center = new TSGeoPoint();
                    _center.setLon(mapCenterLocation.longitude);
                    _center.setLat(mapCenterLocation.latitude);
                    tbt.searchAroundTmc(_center);
                    MobclickAgent.onEvent(getActivity(), "function_map_traffic_play");
                }
            }
        });
        // Requests a route with the car as start and a one-element destination list holding the
        // map centre.
        btnRequestRoute.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (carLocation == null) {
                    Toast.makeText(getActivity(), "定位失败，请检查网络。", Toast.LENGTH_LONG).show();
                } else {
                    ArrayList<TSGeoPoint> _points = new ArrayList<TSGeoPoint>();
                    TSGeoPoint _startPoint = new TSGeoPoint();
                    _startPoint.setLon(carLocation.longitude);
                    _startPoint.setLat(carLocation.latitude);

                    TSGeoPoint _endPoint = new TSGeoPoint();
                    _endPoint.setLon(mapCenterLocation.longitude);
                    _endPoint.setLat(mapCenterLocation.latitude);
                    _points.add(_endPoint);

                    Date now = new Date();
                    int hour = now.getHours();
                    int minute = now.getMinutes();
                    tbt.requestTmcRoute(_startPoint, _points);
                    // %02d pads each part, so 9:05 becomes "更新时间:09:05".
                    String text = String.format("更新时间:%02d:%02d", hour, minute);
                    updata_time.setText(text);
                    MobclickAgent.onEvent(getActivity(), "function_map_route");
                }
            }
        });

        // Draws the current route's state; fed by displayRouteStateView and redrawn on each
        // traffic update.
        routeStateView = (SPRouteStateView) view.findViewById(R.id.ssv_map_route_state);
        trafficScrollView = (Gallery) view.findViewById(R.id.gly_traffic_info);

        // Only warns; setup goes on either way.
        if (!ToolUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "网络不可用，请检查网络。", Toast.LENGTH_LONG).show();
        }
    }

    int year, month, day;
    private Marker defaultMarker;
    /**
     * Polyline for the current route, built by displayRouteInMap and set to null by deleteRoute;
     * updateMapView draws it while it is non-null.
     */
    PolylineOptions route;
    /**
     * First point of the route, set together with route by displayRouteInMap; updateMapView places
     * the start marker here.
     */
    LatLng routeStart;
    /**
     * Last point of the route; updateMapView places the end marker here and fits the camera to it
     * with routeStart.
     */
    LatLng routeEnd;
    SPRouteStateView routeStateView;
    /**
     * Created on the first traffic broadcast and reused after that.
     */
    SPTrafficInfoAdapter trafficInfoAdapter = null;

    /**
     * Must be called before the music text can be tapped, since musicPlayer calls mFragment
     * without checking it.
     */
    public void setAppMainFragment(AppMainFragment fragment) {
        mFragment = fragment;
    }

    /**
     * Returns the cache directory path ending in "/", or null when external storage is not
     * mounted; each level is created with a single mkdir, and the results are not checked.
     */
    private String getSdCacheDir(Context context) {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File fExternalStorageDirectory = Environment
                    .getExternalStorageDirectory();
            File autonaviDir = new File(fExternalStorageDirectory,
                    "companyname");
            if (!autonaviDir.exists()) {
                autonaviDir.mkdir();
            }
            File minimapDir = new File(autonaviDir, "objectname");
            if (!minimapDir.exists()) {
                minimapDir.mkdir();
            }
            return minimapDir.toString() + "/";
        }
        return null;
    }

    /**
     * 初始化地图、定位和路况导航组件
     */
    private void init() {
        // The map is set up only once per instance; the kit setup below runs on every call.
        if (mAMap == null) {
            // Finds the map fragment by R.id.map through this fragment's manager, so the layout
            // hosting that SupportMapFragment must already be attached.
            mAMap = ((SupportMapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
            HAS_OPERATE_MAP = false;
            mAMap.setOnMarkerClickListener(this);
            mAMap.setInfoWindowAdapter(this);
            UiSettings settings = mAMap.getUiSettings();
            settings.setZoomControlsEnabled(false);
            settings.setScaleControlsEnabled(true);
            //开始定位
            mlocationManager = LocationManagerProxy.getInstance(getActivity());
            // Asks for updates at least 5000 ms and 10 m apart; onResume and onPause add and
            // remove the same registration.
            mlocationManager.requestLocationUpdates("lbs", 5000, 10, this);
            // bIsCarInMapCenter acts as a one-shot flag: the first finished camera change after
            // centring only clears it, and any later change shows the crosshair and panel. Because
            // onLocationChanged and updateGps recentre only while the flag is true, the camera
            // follows the car until that change and then stays put until gotoMapCenter sets the
            // flag again.
            mAMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {

                @Override
                public void onCameraChangeFinish(CameraPosition position) {
                    //地图被拖动后显示中心点标识
                    if (!bIsCarInMapCenter) {
                        ivMapCenter.setVisibility(View.VISIBLE);
                        llMapCenterPanel.setVisibility(View.VISIBLE);
                    } else {
                        bIsCarInMapCenter = false;
                    }
                    // Updated after every finished camera change and read by both the
                    // traffic-search and route buttons.
                    mapCenterLocation = new LatLng(position.target.latitude, position.target.longitude);
                }

                @Override
                public void onCameraChange(CameraPosition position) {
                }
            });
            // Applies the stored traffic-layer choice that setupWidgets loaded.
            mAMap.setTrafficEnabled(isTraffic_enabled);
        }
        // A failed createInstance is only logged; getInstance is still called and its result
        // stored in tbt and in the application.
        tbtEventCallback = new RSKCallback(getActivity(), TSApplication.tbthandler);
        int ret = TSRouteStateKit.createInstance(tbtEventCallback, "/sdcard/tsRouteStateKitDemo/",
                "RSK_USER_PLACEHOLDER", "0", "RSK_KEY_PLACEHOLDER");
        if (ret == TSRSKConstant.TSRSK_FAILED) {
            Log.d(TAG, "TBT create instance failed!!!");
        }
        tbt = TSRouteStateKit.getInstance();
        TSApplication app = (TSApplication) getActivity().getApplication();
        app.setTSRouteStateKitRef(tbt);
        // True at start, so the first fix centres the camera on the car.
        bIsCarInMapCenter = true;
    }

    /**
     * Does nothing until setupWidgets has stored a TSMainActivity; each branch also records an
     * analytics event where one is sent.
     */
    @Override
    public void onClick(View v) {
        if (activity == null || !(activity instanceof TSMainActivity))
            return;
        switch (v.getId()) {
            case R.id.locate_btn:
                gotoMapCenter();
                MobclickAgent.onEvent(getActivity(), "function_map_relocation");
                break;
            case R.id.traffic_enabled_btn:
                if (mAMap != null) {
                    // The flip, the layer, the icon and the stored preference change together, so
                    // all four stay in step.
                    isTraffic_enabled = !isTraffic_enabled;
                    mAMap.setTrafficEnabled(isTraffic_enabled);
                    String onOff = isTraffic_enabled ? "ON" : "OFF";

                    if (isTraffic_enabled == true)
                        TrafficIamge_btn.setImageResource(R.drawable.button_traffic);
                    else
                        TrafficIamge_btn.setImageResource(R.drawable.ico_btn_show_tmc_off);
                    prefhelper.setBoolean(isTraffic_enabled, PreferenceHelper.PreferenceType.traffic_enalbed);
                    MobclickAgent.onEvent(getActivity(), "function_switch_road_condition", onOff);
                }
                break;
            case R.id.show_left_menu_btn:
                // Closes the popup before sliding the left menu open.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                LeftFragment.getLeftFragment().displayLefFragment();
                mainActivity.showMenu();
                MobclickAgent.onEvent(getActivity(), "view_page_radio_library");
                break;
            //搜索
            case R.id.search:
                Intent aIntent = new Intent();
                aIntent.setClass(mainActivity, SearchPoiActivity.class);
                startActivity(aIntent);
                MobclickAgent.onEvent(getActivity(), "view_page_search_point");
                break;
            // A tap opens the saved routes; the long press set up in setupWidgets shows the
            // secondary menu.
            case R.id.show_right_menu_btn:
                Intent intent = new Intent();

                intent.setClass(mainActivity, MyRouteCollectionActivity.class);
                startActivity(intent);
                MobclickAgent.onEvent(getActivity(), "view_page_map_collect");
                break;
            case R.id.route_home:
                mainActivity.showMenu();
                break;
            // Saves the current route: start is the first point of the first segment and end is
            // the last point of the last segment, each coordinate written with Double.toHexString,
            // so 116.5 becomes "0x1.d2p6"; the length goes as a decimal string. With no segments
            // nothing happens.
            case R.id.route_favorite:
                Intent intent1 = new Intent();
                TSRouteInfo tsRouteInfo = tbt.getCurrentRouteInfo();
                ArrayList<ArrayList<TSGeoPoint>> listPoint = tsRouteInfo.getGeoPoints();
                int segmentCount = listPoint == null ? 0 : listPoint.size();
                if (segmentCount != 0) {
                    Bundle bd = new Bundle();
                    TSGeoPoint pointLoc = listPoint.get(0).get(0);
                    String lon = Double.toHexString(pointLoc.getLon());
                    String lat = Double.toHexString(pointLoc.getLat());
                    bd.putString(CollectRouteInfoActivity.LOCATION_STARTX, lon);
                    bd.putString(CollectRouteInfoActivity.LOCATION_STARTY, lat);
                    ArrayList<TSGeoPoint> endlist = listPoint.get(segmentCount - 1);
                    TSGeoPoint pointLoc1 = endlist.get(endlist.size() - 1);
                    lon = Double.toHexString(pointLoc1.getLon());
                    lat = Double.toHexString(pointLoc1.getLat());
                    bd.putString(CollectRouteInfoActivity.LOCATION_ENDX, lon);
                    bd.putString(CollectRouteInfoActivity.LOCATION_ENDY, lat);

                    int routeLength = tsRouteInfo.getRouteLength();
                    bd.putString(CollectRouteInfoActivity.LOCATION_ROUTELENGTH, Integer.toString(routeLength));
                    intent1.putExtras(bd);

                    intent1.setClass(mainActivity, CollectRouteInfoActivity.class);
                    startActivity(intent1);
                    MobclickAgent.onEvent(getActivity(), "view_page_map_collect");
                }
                break;

            // Asks the kit to refresh the route's traffic, then redraws the state view.
            case R.id.route_refresh:
                tbt.updateRouteTmcInfo();
                routeStateView.invalidate();
                break;

            // Hides the route panel and then removes the route from the kit and the map; the
            // tbtcloseroute broadcast does the same.
            case R.id.route_close:
                route_layout.setVisibility(View.GONE);
                deleteRoute();
                break;

            default:
                break;
        }
    }

    /**
     * @see 打开当前播放内容的详情页面
     */
    private void logoImageView() {
        // playType picks the page: 1 opens a detail page that depends on AppPlayerConfig.type, 2
        // the offline downloads, 3 the collection; any other value opens nothing.
        LogUtil.e("", "" + AppPlayerConfig.playType);
        if (AppPlayerConfig.playType == 1) {
            if (AppPlayerConfig.type == AppPlayerConfig.Station) {
                Intent aintent = new Intent(mainActivity, MusicDetailActivity.class);
                aintent.putExtra("id", AppPlayerConfig.id);
                aintent.putExtra("is_follow", AppPlayerConfig.rootIsFollow);
                aintent.putExtra("title_name", AppPlayerConfig.name);
                startActivity(aintent);
            } else if (AppPlayerConfig.type == AppPlayerConfig.Radio) {
                Intent aintent = new Intent(mainActivity, StationDetailActivity.class);
                aintent.putExtra("id", AppPlayerConfig.id);
                aintent.putExtra("is_follow", AppPlayerConfig.rootIsFollow);
                aintent.putExtra("stationname", AppPlayerConfig.name);
                aintent.putExtra("playurl", AppPlayerConfig.radioUrl);
                startActivity(aintent);
            }
        } else if (AppPlayerConfig.playType == 2) {
            Intent intent = new Intent(mainActivity, MyOfflintDownloadActivity.class);
            startActivity(intent);
        } else if (AppPlayerConfig.playType == 3) {
            Intent intent = new Intent(mainActivity, MyCollectionActivity.class);
            startActivity(intent);
        }
    }

    /**
     * @see 开始录音上报路况
     */
    private void chartImageView() {
        // Tapping report pauses playback and starts recording; every RecordingView callback stops
        // the recording and resumes playback.
        if (mRecordingUtil == null)
            mRecordingUtil = RecordingUtil.newRecordingUtil(this);
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        mRecordingUtil.start();
        mRecordingView.setVisibility(View.VISIBLE);
        ((TSApplication) getActivity().getApplication()).playPause();
    }

    /**
     * Toggles playback, then refreshes the personal view in the left menu.
     */
    private void playImageView() {
        play(mPlayerBtn);
        displayMapView();
    }

    /**
     * @see 跳转到音乐
     */
    private void musicPlayer() {
        // Closes the popup before switching to the player fragment.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        mFragment.showPlayFragment();
    }

    /**
     * The icon is set before the player changes state; setUIData overwrites it when called with
     * the actual player status.
     */
    private void play(ImageView v) {
        Activity hostActivity = getActivity();
        if (hostActivity != null) {
            if (TSApplication.player.isPlaying()) {
                v.setImageResource(R.drawable.play_btn_bg);
                TSApplication.player.playPause();

            } else {
                v.setImageResource(R.drawable.pause_btn_bg);
                String url = AppPlayerConfig.getPlayerUrl();
                TSApplication.player.playNetworkMusic(url);
            }
        }
    }

    /**
     * With a known car marker it zooms to level 18 on it; otherwise it removes and re-adds the
     * location listener so the registration is not duplicated.
     */
    private void locateMyLocation() {
        if (mLocation != null) {
            HAS_OPERATE_MAP = true;
            CameraUpdate ca = CameraUpdateFactory.newLatLngZoom(mLocation.getPosition(), 18);
            mAMap.moveCamera(ca);
        } else {
            HAS_OPERATE_MAP = false;
            if (mlocationManager == null) {
                mlocationManager = LocationManagerProxy.getInstance(getActivity());
            }
            mlocationManager.removeUpdates(this);
            mlocationManager.requestLocationUpdates("lbs", 5000, 10, this);
        }
    }

    /**
     * Together with onPause, location updates run only while the fragment is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mlocationManager != null)
            mlocationManager.requestLocationUpdates("lbs", 5000, 10, this);
    }

    @Override
    public void onPause() {
        if (mlocationManager != null)
            mlocationManager.removeUpdates(this);
        super.onPause();
    }

    /**
     * Pending messages go first so no refresh or route message reaches a destroyed fragment; then
     * the bitmap, location proxy and receiver are released, and playback is resumed
     * unconditionally.
     */
    @Override
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        if (mTrafficClusterBitmap != null)
            mTrafficClusterBitmap.recycle();
        if (mlocationManager != null) {
            mlocationManager.removeUpdates(this);
            mlocationManager.destory();
        }
        mlocationManager = null;
        if (mBroadcast != null) {
            getActivity().unregisterReceiver(mBroadcast);
            mBroadcast = null;
        }
        ((TSApplication) getActivity().getApplication()).playContinue();
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {
        // AppConfig keeps the coordinates as strings because the traffic fetch, the recording
        // upload and POI routing all read them from there.
        AppConfig.latitude = String.valueOf(location.getLatitude());
        AppConfig.longitude = String.valueOf(location.getLongitude());
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        carLocation = new LatLng(location.getLatitude(), location.getLongitude());
        if (mLocation == null) {
            mLocation = new MarkerOptions();
            mLocation.position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_nav_arrw));
        }
        // 移除更多未处理的消息
        mHandler.removeMessages(TRAFFIC_DISCONTENT_UPDATA);
        // 立刻发送消息进行处理
        mHandler.sendEmptyMessage(TRAFFIC_DISCONTENT_UPDATA);
        // This clears the map and re-adds the car marker, and updateMapView below clears it again;
        // the final picture comes from updateMapView. Dropping the pending update message and
        // sending one at once moves the next traffic fetch to now.
        loadTrafficDiscontentMarker();
        mLocation.position(carLocation);
        //将车的位置放入屏幕中间
        if (mAMap != null) {
            if (bIsCarInMapCenter) {
                CameraUpdate ca = CameraUpdateFactory.newLatLngZoom(carLocation, 18);
                mAMap.moveCamera(ca);
            }
            updateMapView();
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        LogUtil.i(TAG, "onProviderDisabled(String provider)");

    }

    @Override
    public void onProviderEnabled(String provider) {
        LogUtil.i(TAG, "onProviderEnabled(String provider)");

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

        LogUtil.i(TAG, "onStatusChanged(String provider, int status, Bundle extras)");

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Feeds longitude, latitude, speed and bearing to the kit before anything else, whether or
        // not the city lookup succeeds.
        tbt.setGpsInfo(aMapLocation.getLongitude(), aMapLocation.getLatitude(), aMapLocation.getSpeed(), aMapLocation.getBearing());
        String city = aMapLocation.getCity();

        Log.d(TAG, "onLocationChanged, city:" + city);

        //修改行政区域ID
        if (!TextUtils.isEmpty(city)) {
            //读取plist
            InputStream in = getResources().openRawResource(R.raw.adcode);
            // The raw adcode resource is parsed again on every fix that carries a city.
            PlistRegionXmlResolve reg = new PlistRegionXmlResolve();
            reg.doParse(in);

            //获取解析后的城市名和行政区编码列表
            List<String> cityname = reg.getCityData();
            // cityname and adcode are read as parallel lists, so a city at index i has its code at
            // index i.
            List<String> adcode = reg.getAdcodeData();

            //查找当前城市对应的行政区编码
            for (int i = 0; i < cityname.size(); i++) {
                //判断当前行政区和用户的行政区是否相等

                if (city.equals(cityname.get(i))) {
                    // The loop keeps running after a match, so when the city name occurs more than
                    // once the last match sets AppConfig.adcode.
                    if (!adcode.isEmpty()) {
                        AppConfig.adcode = adcode.get(i);
                    }
                }
            }
        }
    }

    /**
     * 查询路线
     *
     * @param startPoint 起点
     * @param endPoint   终点
     */
    private void searchRouteResult(LatLonPoint startPoint, LatLonPoint endPoint) {
        // The dialog is cancelable. The worker posts success only while the dialog is still
        // showing and the result list is non-empty, so cancelling drops the result; with a null or
        // empty list nothing is posted.
        mProgDialog = ProgressDialog.show(getActivity(), null, "正在获取线路", true, true);
        final Route.FromAndTo fromAndTo = new Route.FromAndTo(startPoint, endPoint);
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mRouteResult = Route.calculateRoute(getActivity(), fromAndTo, 10);
                    if (mProgDialog.isShowing() && (mRouteResult != null && mRouteResult.size() > 0)) {
                        mHandler.sendMessage(Message.obtain(mHandler, CALCULATE_ROUTE_MSG));
                    }
                } catch (AMapException e) {
                    Message msg = new Message();
                    msg.what = CALCULATE_ROUTE_MSG_FAILURE;
                    msg.obj = e.getErrorMessage();
                    mHandler.sendMessage(msg);
                }
            }
        });
        t.start();
    }

    /**
     * Redraws only once the map exists.
     */
    private void showLocation() {
        if (mAMap != null) {
            updateMapView();
        }
    }

    /**
     * Sets the strip's text, banner and button. The banner comes from AppPlayerConfig.binner, and
     * without it a default picked by AppPlayerConfig.type is used.
     */
    public void setUIData(String name, String title, String binner, int playerState, int type) {
        @SuppressWarnings("unused")
        TSApplication applicationContext = (TSApplication) getActivity().getApplicationContext();
        mStationName.setText(name);
        mMusicName.setText(title);
        Log.d(TAG, "setUIData(), playtype:" + AppPlayerConfig.playType + ",title:" + mStationName.getText().toString()
                + ",name:" + mMusicName.getText().toString() + " type:" + AppPlayerConfig.playType);

        // 将得到播放的歌曲相关视图，显示出来。
        if (!TextUtils.isEmpty(AppPlayerConfig.binner)) {
            TSApplication.asyncLoadImage(AppPlayerConfig.binner, mMusicImage);
        } else {
            if (AppPlayerConfig.type == AppPlayerConfig.Radio) {
                mMusicImage.setImageResource(R.drawable.default_radio_banner);
            } else if (AppPlayerConfig.type == AppPlayerConfig.Station) {
                mMusicImage.setImageResource(R.drawable.icon_defaultcover);
            }
        }
        // Paused, stopping, stopped, both error states and idle show the play icon; playing shows
        // pause; buffering and preparing show a spinning loading icon; played leaves the icon
        // unchanged. clearAnimation runs first in each branch so the spinner stops.
        if (playerState == TingShuoPlayer.PlayStatus.paused.ordinal() ||
                playerState == TingShuoPlayer.PlayStatus.stoping.ordinal() || playerState == TingShuoPlayer.PlayStatus.stopped.ordinal() ||
                playerState == TingShuoPlayer.PlayStatus.play_error.ordinal() || playerState == TingShuoPlayer.PlayStatus.prepare_error.ordinal() ||
                playerState == TingShuoPlayer.PlayStatus.idle.ordinal()) {
            // 显示播放图标。
            mPlayerBtn.clearAnimation();
            mPlayerBtn.setImageResource(R.drawable.play_btn_bg);
        } else if (playerState == TingShuoPlayer.PlayStatus.playing.ordinal()) {
            // 显示暂停图标
            mPlayerBtn.clearAnimation();
            mPlayerBtn.setImageResource(R.drawable.pause_btn_bg);
        } else if (playerState == TingShuoPlayer.PlayStatus.buffering.ordinal() || playerState == TingShuoPlayer.PlayStatus.preparing.ordinal()) {
            // 显示加载图标。
            mPlayerBtn.clearAnimation();
            mPlayerBtn.setImageResource(R.drawable.loading_map_tool);
            mPlayerBtn.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.loading));
        } else if (playerState == TingShuoPlayer.PlayStatus.played.ordinal()) {
            // 播放完毕
        }
    }

    /**
     * Left swipe on the bottom strip opens the chat rooms.
     */
    private void Left() {
        Intent intent = new Intent();
        intent.setClass(mainActivity, ChatRoomsActivity.class);
        startActivity(intent);
        MobclickAgent.onEvent(getActivity(), "view_page_chat");
        displayMapView();
    }

    /**
     * Created in setupWidgets.
     */
    MyCollectionDao mMyCollectionDao;

    /**
     * Right swipe toggles the favourite state of the current item. Without a login it opens the
     * login screen through the activity's startActivityForResult, so the activity receives the
     * result. FM radio cannot be favourited, and the async result comes back in
     * onFavoritesCreateAsync or onFavoritesRemoveAsync.
     */
    private void Right() {
        if (AppConfig.getInstance(mainActivity).isLogined()) {
            if (AppPlayerConfig.type == AppPlayerConfig.Radio) {    //当前播放的是电台的话也不能收藏。
                Toast.makeText(mainActivity, "抱歉,FM电台无法收藏...", Toast.LENGTH_SHORT).show();
            } else {
                // The current item's follow flag chooses between create and remove; the callbacks
                // update it so the next swipe does the opposite.
                boolean isfollow = AppPlayerConfig.playList.get(AppPlayerConfig.index).getIsFollow();
                if (!isfollow) {
                    // 进行收藏的操作
                    FavoritesCreateAsync f = new FavoritesCreateAsync(AppConfig.user_id, AppPlayerConfig.id, AppPlayerConfig.getPlayerId(), null, this);
                    f.execute();
                } else {
                    // 进行取消收藏的操作
                    FavoritesRemoveAsync f = new FavoritesRemoveAsync(AppConfig.user_id, AppPlayerConfig.id, AppPlayerConfig.getPlayerId(), null, this);
                    f.execute();
                }
                MobclickAgent.onEvent(getActivity(), "function_media_gesture_collect");
                displayMapView();
            }
        } else {
            Intent intent = new Intent();
            Activity activity = getActivity();
            intent.setClass(getActivity(), UserLogInActivity.class);
            activity.startActivityForResult(intent, UserLogInActivity.REQUEST_CODE_USER_LOGIN);
        }
    }

    /**
     * On success the follow flag changes in AppConfig, is saved, and is updated on the current
     * list item; on failure only a toast shows and no state changes.
     */
    @Override
    public void onFavoritesRemoveAsync(Object tag, String stationId,
                                       String mediaId, boolean isSuccess) {
        if (!isSuccess) {
            Toast.makeText(mainActivity, "取消收藏失败", Toast.LENGTH_SHORT).show();
            return;
        }
        final AppConfig appConfig = AppConfig.getInstance(mainActivity);
        appConfig.setFollow(false);
        appConfig.saveAppConfig();
        AppPlayerConfig.playList.get(AppPlayerConfig.index).setIsFollow(false);
        Toast.makeText(mainActivity, "取消收藏成功", Toast.LENGTH_SHORT).show();
    }

    /**
     * Mirror of onFavoritesRemoveAsync, setting the follow flag to true.
     */
    @Override
    public void onFavoritesCreateAsync(Object tag, String stationId,
                                       String mediaId, boolean isSuccess) {
        if (!isSuccess) {
            Toast.makeText(mainActivity, "添加收藏失败", Toast.LENGTH_SHORT).show();
            return;
        }
        final AppConfig appConfig = AppConfig.getInstance(mainActivity);
        appConfig.setFollow(true);
        appConfig.saveAppConfig();
        AppPlayerConfig.playList.get(AppPlayerConfig.index).setIsFollow(true);
        Toast.makeText(mainActivity, "添加收藏成功", Toast.LENGTH_SHORT).show();
    }

    /**
     * The category comes from the tag the RecordingView callback set before returnData;
     * coordinates come from AppConfig and the duration is sent as a decimal string.
     */
    @Override
    public void onRecordingComplete(String filePath, long time) {
        String trafficType = (String) mRecordingUtil.getTag();
        String description = "";
        String contentType = "media";
        String mediaDuration = time + "";
        new SubmitDisconteAsync(filePath, AppConfig.longitude + "", AppConfig.latitude + "", description, mediaDuration, contentType, trafficType, this).execute();
    }

    @Override
    public void onRecordingError(Exception e) {
        Toast.makeText(getActivity(), "录音出现错误", Toast.LENGTH_SHORT).show();
    }

    /**
     * The order matters: the tag is set before returnData, so onRecordingComplete reads this
     * category, "1", with getTag.
     */
    @Override
    public void OnRecordingViewAccidentClick(View v) {
        mRecordingUtil.stop();
        mRecordingUtil.setTag("1");
        mRecordingUtil.returnData();
        mRecordingView.setVisibility(View.GONE);
        ((TSApplication) getActivity().getApplication()).playContinue();
    }

    /**
     * Same sequence as the accident button, with category "0".
     */
    @Override
    public void OnRecordingViewManagerClick(View v) {
        mRecordingUtil.stop();
        mRecordingUtil.setTag("0");
        mRecordingUtil.returnData();
        mRecordingView.setVisibility(View.GONE);
        ((TSApplication) getActivity().getApplication()).playContinue();
    }

    /**
     * on RecordingView Control Click
     */
    @Override
    public void OnRecordingViewControlClick(View v) {
        // Same sequence, with category "3".
        mRecordingUtil.stop();
        mRecordingUtil.setTag("3");
        mRecordingUtil.returnData();
        mRecordingView.setVisibility(View.GONE);
        ((TSApplication) getActivity().getApplication()).playContinue();
    }

    /**
     * on RecordingView anything Click
     */
    @Override
    public void OnRecordingViewAnythingClick(View v) {
        // Same sequence, with category "2".
        mRecordingUtil.stop();
        mRecordingUtil.setTag("2");
        mRecordingUtil.returnData();
        mRecordingView.setVisibility(View.GONE);
        ((TSApplication) getActivity().getApplication()).playContinue();
    }

    /**
     * on RecordingView Close Click
     */
    @Override
    public void OnRecordingViewCloseClick(View v) {
        // Stops and hides without setTag or returnData.
        mRecordingUtil.stop();
        mRecordingView.setVisibility(View.GONE);
        ((TSApplication) getActivity().getApplication()).playContinue();
    }

    /**
     * The submission result is not acted on here.
     */
    @Override
    public void onSubmitDisconteComplete(boolean success) {

    }

    /**
     * Hides the crosshair and panel and recentres at the current zoom. The flag is set after
     * moveCamera, so the next finished camera change only clears it. If there is no fix yet, the
     * flag still lets the next fix centre the camera.
     */
    void gotoMapCenter() {
        ivMapCenter.setVisibility(View.GONE);
        llMapCenterPanel.setVisibility(View.INVISIBLE);
        //将车的位置放入屏幕中间
        if (mAMap != null && carLocation != null) {
            CameraUpdate ca = CameraUpdateFactory.newLatLngZoom(carLocation, mAMap.getCameraPosition().zoom);
            mAMap.moveCamera(ca);
        }
        bIsCarInMapCenter = true;

    }

    /**
     * Parses yyyy-MM-dd in the default time zone and returns milliseconds since the epoch as a
     * string; input that does not match gives "".
     */
    public String unixTime(String local) {
        String unix = "";
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = format1.parse(local);
            unix = date.getTime() + "";
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return unix;
    }

    /**
     * 处理路线查询结果和路况数据的定时刷新
     */
    private Handler mHandler = new Handler() {
        // Bound to the looper of the thread that creates the fragment. The first two messages end
        // a route search by dismissing the dialog; the third starts a traffic fetch and is skipped
        // while popupWindow is non-null.
        public void handleMessage(Message msg) {
            if (msg.what == CALCULATE_ROUTE_MSG) {
                mProgDialog.dismiss();
                if (mRouteResult != null && mRouteResult.size() > 0) {
                    Route route = mRouteResult.get(0);
                    if (route != null) {
                        // Only the first route of the result is drawn.
                        mRouteOverlay = new RouteOverlay(getActivity(), mAMap, route);
                        showLocation();
                    }
                }
            } else if (msg.what == CALCULATE_ROUTE_MSG_FAILURE) {
                mProgDialog.dismiss();
                ToastUtil.show(getActivity(), (String) msg.obj);
            } else if (msg.what == TRAFFIC_DISCONTENT_UPDATA && popupWindow == null) {
                //刷新附近的路况数据
                mDiscontentUtil.executeAsycn(AppConfig.user_id,
                        AppConfig.longitude,
                        AppConfig.latitude,
                        AppConfig.radius + "",
                        "",
                        "");
            }
        }

        ;
    };

    /**
     * Ends each traffic fetch: it stores the clusters, redraws, and schedules the next fetch 30
     * seconds later. Apart from onActivityCreated and onLocationChanged, this is the only place
     * the next poll is scheduled.
     */
    @Override
    public void onLoadTrafficClusters(Map<JsonTrafficInfo, List<JsonTrafficInfo>> trafficMaps) {
        //界面已销毁时不再刷新和轮询
        if (!isAdded())
            return;
        // After the fragment is detached it returns before rescheduling, which stops the polling
        // chain.
        Log.d("MapFragment", "marker count:" + trafficMaps.size());
        mTrafficInfoMaps = trafficMaps;
        updateMapView();
        //若到指定间隔时间后执行
        mHandler.sendEmptyMessageDelayed(TRAFFIC_DISCONTENT_UPDATA, TIME_INTTERVAL_BETWEEN);
    }

    /**
     * Clears the whole map and re-adds the markers in mTrafficDiscontents and the car marker; the
     * route and clusters are not redrawn here.
     */
    private void loadTrafficDiscontentMarker() {
        if (mAMap != null) {
            mAMap.clear();
            for (int i = 0; i < mTrafficDiscontents.size(); i++) { //路况
                mAMap.addMarker(mTrafficDiscontents.get(i));
            }
            if (mLocation != null) {
                mAMap.addMarker(mLocation);
            }
        }
    }

    public void updateMapView() {
        // Clearing first and re-adding everything keeps the map in step with the fields: route and
        // endpoints, cluster markers, then the car. It assumes mAMap has been set by init.
        mAMap.clear();
        if (route != null) {
            mAMap.addPolyline(route);
            MarkerOptions _start = new MarkerOptions();
            _start.position(routeStart).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_route_start));
            MarkerOptions _end = new MarkerOptions();
            _end.position(routeEnd).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_route_end));
            mAMap.addMarker(_start);
            mAMap.addMarker(_end);
            try {
                // LatLngBounds needs its south-west and north-east corners, so the smaller
                // latitude and longitude go first. Start (31.2, 121.5) and end (31.0, 121.3) give
                // corners (31.0, 121.3) and (31.2, 121.5); 18 is the padding in pixels.
                double west = Math.min(routeStart.longitude, routeEnd.longitude);
                double east = Math.max(routeStart.longitude, routeEnd.longitude);
                if (routeStart.latitude > routeEnd.latitude) {
                    LatLngBounds latbounds = new LatLngBounds(new LatLng(routeEnd.latitude, west), new LatLng(routeStart.latitude, east));
                    // This fit runs on every redraw while a route exists, so it follows any move
                    // to the car that updateGps or onLocationChanged made just before.
                    CameraUpdate ca = CameraUpdateFactory.newLatLngBounds(latbounds, 18);
                    mAMap.moveCamera(ca);
                } else {
                    LatLngBounds latbounds = new LatLngBounds(new LatLng(routeStart.latitude, west), new LatLng(routeEnd.latitude, east));
                    CameraUpdate ca = CameraUpdateFactory.newLatLngBounds(latbounds, 18);
                    mAMap.moveCamera(ca);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // One marker per cluster, labelled with the number of reports in it.
        if (mTrafficInfoMaps != null) {
            Iterator<Map.Entry<JsonTrafficInfo, List<JsonTrafficInfo>>> iter = mTrafficInfoMaps.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<JsonTrafficInfo, List<JsonTrafficInfo>> entry = iter.next();
                JsonTrafficInfo traffic = entry.getKey();
                List<JsonTrafficInfo> infos = entry.getValue();
                Log.d(TAG, "traffic count:" + infos.size());
                // The coordinates arrive as strings and are parsed per marker.
                double latA = Double.parseDouble(traffic.getLatitude());
                double lonA = Double.parseDouble(traffic.getLongitude());
                // 设置显示内容
                LatLng latlng = new LatLng(latA, lonA);
                String text = Integer.toString(infos.size());
                MarkerOptions markeropt = new MarkerOptions();
                Bitmap bitmap = getImage(mTrafficClusterBitmap, text);
                markeropt.position(latlng).icon(BitmapDescriptorFactory.fromBitmap(bitmap));
                markeropt.title(text);
                //使 markeropt 与marker关联
                Marker marker = mAMap.addMarker(markeropt);
                // The report list is attached to the marker so getInfoContents can build the info
                // window from it.
                marker.setObject(infos);
            }
        }
        // Re-added last, after every clear.
        if (mLocation != null) {
            mAMap.addMarker(mLocation);
        }
    }

    public static Bitmap getImage(Bitmap bitmap, String text) {
        //利用bitmap生成一个画板
        int x = bitmap.getWidth();
        int y = bitmap.getHeight();
        // Draws on a copy of the same size, so the decoded source bitmap is left unchanged and can
        // be reused for every marker.
        Bitmap newbit = Bitmap.createBitmap(x, y, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newbit);
        Paint paint = new Paint();
        // 向画布添加图片
        canvas.drawBitmap(bitmap, 0, 0, paint);
        paint.setColor(Color.parseColor("#dedbde"));
        paint.setTextSize(25);
        // Text starts 10 px left of centre with its baseline on the vertical centre; a 60×60 icon
        // puts it at x = 20, y = 30.
        canvas.drawText(text, newbit.getWidth() / 2 - 10, newbit.getHeight() / 2, paint);
        // save and restore come as a pair with nothing drawn between them, so they leave the
        // returned bitmap unchanged.
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return newbit;

    }

    /**
     * Removes the route from the kit, clears the three route fields, and redraws so the polyline
     * and endpoint markers disappear.
     */
    void deleteRoute() {
        tbt.deleteRoute();
        route = null;
        routeStart = null;
        routeEnd = null;
        updateMapView();
    }

    /**
     * Stores the negation of isOpen in AppConfig, while the analytics event reports isOpen itself.
     */
    @Override
    public void OnSwitchButtonClick(View v, boolean isOpen) {
        AppConfig appConfig = AppConfig.getInstance(getActivity());
        appConfig.setAutoOpenRouteTrafficcInfo_map(!isOpen);
        appConfig.saveAppConfig();

        String s = isOpen ? "ON" : "OFF";
        MobclickAgent.onEvent(getActivity(), "function_switch_voice_broadcast", s);
    }

    public void setIsTrafficeAudioPlayBtn(boolean isOpen) {
        mVoiceBtn.setOpen(isOpen);
    }

    //global TSRouteStateKit
    Handler handler = new Handler() {
        // Receives kit messages forwarded by the broadcast receiver: 0 means a route was built, 4
        // a traffic update, 7 a GPS fix, 8 a traffic broadcast. Any other id, including the -1
        // sent when msgid is missing, is ignored.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 路线创建成功
                case 0:
                    // After a route is built the panel and the map are drawn first, and then
                    // navigation starts.
                    displayRouteStateView();
                    displayRouteInMap();
                    tbt.startNavi();
                    break;

                // 路况信息更新
                case 4:
                    tbt.updateRouteTmcInfo();
                    routeStateView.invalidate();
                    break;
                // GPS位置
                case 7:
                    updateGps((TSGeoPoint) msg.obj);
                    break;
                // 路况播报
                case 8:
                    // The same text goes to the scrolling gallery and to a dialog.
                    displayTrafficInfoView((String) msg.obj);
                    String message = (String) msg.obj;
                    TrafficBroadcastDialog dialog = new TrafficBroadcastDialog(getActivity());
                    dialog.setTitle("路况播报");
                    dialog.setInfo(message);
                    dialog.show();
                    break;

                default:
                    break;
            }
        }

        ;
    };

    /**
     * Turns the kit's current route into route, routeStart and routeEnd and redraws. Segments [[a,
     * b], [c]] give the polyline a, b, c, with a as start and c as end.
     */
    public void displayRouteInMap() {
        TSRouteInfo _currentRoute = tbt.getCurrentRouteInfo();
        if (_currentRoute != null) {
            if (route != null) {
                route = null;
            }
            route = new PolylineOptions();

            ArrayList<ArrayList<TSGeoPoint>> _array = _currentRoute.getGeoPoints();
            for (int i = 0; i < _array.size(); i++) {
                //route segment
                ArrayList<TSGeoPoint> _segment = _array.get(i);
                for (int j = 0; j < _segment.size(); j++) {
                    TSGeoPoint _point = _segment.get(j);
                    route.add(new LatLng(_point.getLat(), _point.getLon()));
                    // For a route of a single point, that point only becomes routeStart, since the
                    // else-if is skipped, and routeEnd keeps its previous value.
                    if (i == 0 && j == 0) {
                        routeStart = new LatLng(_point.getLat(), _point.getLon());
                    } else if (i == _array.size() - 1 && j == (_segment.size() - 1)) {
                        routeEnd = new LatLng(_point.getLat(), _point.getLon());
                    }
                }
            }
            // Styles the polyline 6 px wide in blue.
            route.width(6).color(Color.BLUE);

            updateMapView();
        }
    }

    /**
     * The adapter is created once and reused; setAdapter on every call makes the gallery show the
     * new text.
     */
    public void displayTrafficInfoView(String infoString) {
        if (trafficInfoAdapter == null) {
            trafficInfoAdapter = new SPTrafficInfoAdapter().setParent(getActivity());
        }
        trafficInfoAdapter.setTrafficInfo(infoString);
        trafficScrollView.setAdapter(trafficInfoAdapter);
        trafficInfoAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the panel and gives the state view the route the kit holds now.
     */
    public void displayRouteStateView() {
        route_layout.setVisibility(View.VISIBLE);
        routeStateView.setRouteInfo(tbt.getCurrentRouteInfo());
        routeStateView.invalidate();
    }

    /**
     * Only asks the left menu to refresh its personal view.
     */
    public void displayMapView() {
        mainActivity.getLeftFragment().updatePersonFragment();

    }

    /**
     * Handles a GPS fix that comes from the kit rather than from the AMap listener; unlike
     * onLocationChanged, it does not start a traffic fetch.
     */
    public void updateGps(TSGeoPoint point) {
        AppConfig.latitude = String.valueOf(point.getLat());
        AppConfig.longitude = String.valueOf(point.getLon());
        LatLng latLng = new LatLng(point.getLat(), point.getLon());
        carLocation = new LatLng(point.getLat(), point.getLon());
        if (mLocation == null) {
            mLocation = new MarkerOptions();
            mLocation.position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_nav_arrw));
        } else {
            mLocation.position(latLng);
        }
        if (mAMap != null) {
            loadTrafficDiscontentMarker();

            if (bIsCarInMapCenter) {
                CameraUpdate ca = CameraUpdateFactory.newLatLngZoom(carLocation, 18);
                mAMap.moveCamera(ca);
            }
            updateMapView();
        }
    }

    /**
     * Runs on the main thread. It turns app-wide broadcasts into map actions and forwards kit
     * messages to handler.
     */
    private class Broadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("cn.dorlavik.tingshuo.action.player_go_poi")) {
                // A missing coordinate extra falls back to 0.
                double latitude = intent.getDoubleExtra("latitude", 0);
                double longitude = intent.getDoubleExtra("longitude", 0);
                String title = intent.getStringExtra("title");
                String snippet = intent.getStringExtra("snippet");
                LatLng latLng = new LatLng(latitude, longitude);
                MarkerOptions opt = new MarkerOptions().position(latLng).title(title)
                        .snippet(snippet).icon(BitmapDescriptorFactory.defaultMarker());
                // The POI marker is added straight to the map, so the next clear in updateMapView
                // removes it.
                if (mAMap != null) {
                    mAMap.addMarker(opt);
                }
                // Routing starts only when a fix has stored coordinates in AppConfig.
                if (!TextUtils.isEmpty(AppConfig.latitude) && !TextUtils.isEmpty(AppConfig.longitude)) {
                    //path to nodes
                    ArrayList<TSGeoPoint> _points = new ArrayList<TSGeoPoint>();
                    TSGeoPoint _startPoint = new TSGeoPoint();
                    _startPoint.setLon(Double.valueOf(AppConfig.longitude));
                    _startPoint.setLat(Double.valueOf(AppConfig.latitude));

                    TSGeoPoint _endPoint = new TSGeoPoint();
                    _endPoint.setLon(longitude);
                    _endPoint.setLat(latitude);
                    _points.add(_endPoint);

                    tbt.requestTmcRoute(_startPoint, _points);

                    Date now = new Date();
                    int hour = now.getHours();
                    int minute = now.getMinutes();
                    // Unlike the route button, the hour and minute are not padded here, so 9:05
                    // shows as "9:5".
                    updata_time.setText("更新时间:" + hour + ":" + minute + "");
                }
            } else if (action.equals("cn.dorlavik.tingshuo.action.red_dissmiss")) {
                mRedPoiImage.setVisibility(View.GONE);
            } else if (action.equals("cn.dorlavik.tingshuo.action.tbtmessage")) {
                // -1 when the extra is missing; it falls to the default branch and then to
                // handler's default.
                int msgid = intent.getIntExtra("msgid", -1);
                Message msg = new Message();
                msg.what = msgid;
                switch (msgid) {
                    // GPS位置
                    case 7:
                        int degree = intent.getIntExtra("degree", 0);
                        double latitude = intent.getDoubleExtra("latitude", 0);
                        // The longitude is read from the extra named "lontitude".
                        double lontitude = intent.getDoubleExtra("lontitude", 0);
                        TSGeoPoint point = new TSGeoPoint();
                        point.setDegree(degree);
                        point.setLat(latitude);
                        point.setLon(lontitude);
                        msg.obj = point;
                        break;
                    // 路况播报
                    case 8:
                        String traffictext = intent.getStringExtra("traffic");
                        msg.obj = traffictext;
                        break;

                    default:
                        break;
                }
                // Forwarding through handler runs the UI work in handler's handleMessage.
                handler.sendMessage(msg);
            } else if (action.equals("cn.dorlavik.tingshuo.action.tbtcloseroute")) {
                // Same steps as the route_close button.
                route_layout.setVisibility(View.GONE);
                deleteRoute();
            }
        }

    }

    /**
     * Stores the server timestamp in AppConfig.interface_data; on any network or JSON error, or an
     * empty reply, the previous value is kept.
     */
    private class StationTimeStamp extends
            AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            QHttpClient client = new QHttpClient();
            StringBuffer url = new StringBuffer().append("http://api.traffic-app.example/v3/station/timestamp");
            try {
                String result = client.httpGet(url.toString());
                if (!TextUtils.isEmpty(result)) {
                    JSONObject json = new JSONObject(result);

                    if (!json.isNull("timestamp")) {
                        AppConfig.interface_data = json.getString("timestamp");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * The red dot shows when the server or the local timestamp is empty and hides when both
         * are present; AppConfig.isRed records the same choice.
         */
        @Override
        protected void onPostExecute(Void result) {
            //服务器时间戳和本地时间戳都存在时隐藏红点，否则显示红点

            if (TextUtils.isEmpty(AppConfig.interface_data)
                    || TextUtils.isEmpty(AppConfig.now_data)) {
                mRedPoiImage.setVisibility(View.VISIBLE);

                AppConfig.isRed = true;
            } else {

                mRedPoiImage.setVisibility(View.GONE);

                AppConfig.isRed = false;
            }

        }
    }


    /**
     * Posts an empty form to the registration URL and stores the returned user_id in AppConfig;
     * JSON errors are only printed.
     */
    private class LoadUserRegister extends AsyncTask<Void, Void, Void> {

        private String url;

        public LoadUserRegister(String url) {
            this.url = url;
        }

        @Override
        protected Void doInBackground(Void... params) {
            QHttpClient client = new QHttpClient();
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            String response = client.httpPost(url, nameValuePairs);
            if (!TextUtils.isEmpty(response)) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (!json.isNull("user_id")) {
                        AppConfig.user_id = json.getString("user_id");
                        LogUtil.e("登录==user_id用户ID", AppConfig.user_id);
                    }
                    if (!json.isNull("reason")) {
                        String reason = json.getString("reason");

                    } else {
                        int errorcode = json.getInt("code");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }

    /*
     * Marker事件处理接口
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Toggles the info window. Returning true consumes the click, so the map's own
        // marker-click handling does not run.
        Log.d(TAG, "[onMarkerClick] click...");
        if (marker.isInfoWindowShown()) {
            marker.hideInfoWindow();
        } else {
            marker.showInfoWindow();
        }
        return true;
    }

    /*
     * Marker信息窗口内容
     */
    @SuppressWarnings("unchecked")
    @Override
    public View getInfoContents(Marker marker) {
        // Builds the window from the report list attached in updateMapView; markers added without
        // setObject, such as the car arrow and route endpoints, pass null.
        Log.d(TAG, "[getInfoContents] click...");

        List<JsonTrafficInfo> traffics = (List<JsonTrafficInfo>) marker.getObject();
        SPTrafficMarkerView view = new SPTrafficMarkerView(getActivity(), traffics);
        view.setTag(marker);
        return view;
    }

    /**
     * Returning null keeps the map's default window frame, with getInfoContents supplying the
     * content.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }
}
