/*
 * Shows the settings screen. Its rows open either the login or user-detail screen, or a web page,
 * and its four slide switches mirror route-traffic preferences held in AppConfig. onCreate wires
 * everything once. It hides the recommend row for three distribution channels read from manifest
 * metadata, gives one shared click listener to five rows, and seeds each switch from AppConfig
 * before attaching a listener that writes each change straight back. onResume re-reads login state
 * each time the screen comes back to the front, so a login made on another screen shows up here.
 * Every web row goes through RequestWebActivity and passes its address under the REQUEST_TAG_URL
 * extra key.
 */
package cn.dorlavik.lukuang.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dorlavik.lukuang.R;
import cn.dorlavik.lukuang.ui.usercenter.UserDetailActivity;
import cn.dorlavik.lukuang.ui.widget.SlipButton;
import cn.dorlavik.lukuang.util.AppConfig;
import cn.dorlavik.lukuang.util.LogUtil;

import com.umeng.analytics.MobclickAgent;

public class SettingActivity extends FragmentActivity
{
    /**
     * Log tag used by onResume when it dumps the stored account fields.
     */
    protected static String TAG = SettingActivity.class.getSimpleName();
    
    // about页面接口地址
    public static final String REQUEST_ABOUT_URL = "http://web.roadapp.example/about_clk.html";
    /**
     * The version is written into this address as a literal rather than built from the version
     * field, so editing one leaves the other unchanged.
     */
    public static final String REQUEST_ABOUT_INTRO = "http://web.roadapp.example/index.php?m=admin&c=index&a=get_intro&version=1.3.5&platform=android_mobile";
    
    
    public static final String version = "1.3.5";
    
    private Context mContext; 
    
    /**
     * Each switch is bound once in onCreate: its checked state comes from AppConfig, and every
     * toggle is written back through the matching AppConfig setter.
     */
    private SlipButton bnt_OpenRouteTraff = null;
    private SlipButton bnt_AutoReciveTraff = null;
    private SlipButton bnt_AutoPlayRouteTraff = null;
    private SlipButton bnt_BackPlayTraff = null;
    
    private TextView mUserInfo;
    /**
     * Assigned in onCreate, which Android always runs before onResume, so onResume can read it
     * without a null check.
     */
    private AppConfig appconfig;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_layout);
        mContext = this; 
        try {
            ApplicationInfo appInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            // trim() is called on the lookup result directly, so a missing UMENG_CHANNEL entry (or
            // no metadata at all) throws here. The catch below then skips the channel check and
            // the recommend row stays visible.
            String channelId = appInfo.metaData.getString("UMENG_CHANNEL").trim();
            Log.d("ApplicationInfo channelId:",channelId);
            if(channelId.equals("channel_samsung") || channelId.equals("channel_anzhi") || channelId.equals("channel_wo") )
            {
                // 这些渠道不显示推荐
                RelativeLayout layout_recommend = (RelativeLayout)findViewById(R.id.relativelayout_row_6);
                layout_recommend.setVisibility(View.GONE);
                
            }
            
        } catch (Exception e) { 
            // A failure here only prints the trace; the rest of the screen is still built.
            e.printStackTrace();
        }
        
        
        // Row 6 gets a listener even when it was hidden above; a GONE view takes no clicks, so
        // that listener simply never fires.
        RelativeLayout layout_row_0 = (RelativeLayout)findViewById(R.id.relativelayout_row_0);
        RelativeLayout layout_row_5 = (RelativeLayout)findViewById(R.id.relativelayout_row_5);
        RelativeLayout layout_row_6 = (RelativeLayout)findViewById(R.id.relativelayout_row_6);
        RelativeLayout layout_row_7 = (RelativeLayout)findViewById(R.id.relativelayout_row_7);
        RelativeLayout layout_row_8 = (RelativeLayout)findViewById(R.id.relativelayout_row_8);
        
        // viewclick is created by its field initializer when the activity is constructed, so it
        // already exists here even though it is declared further down.
        layout_row_0.setOnClickListener(viewclick);
        layout_row_5.setOnClickListener(viewclick);
        layout_row_6.setOnClickListener(viewclick);
        layout_row_7.setOnClickListener(viewclick);
        layout_row_8.setOnClickListener(viewclick);
        
        
        //返回键
        View back_btn = findViewById(R.id.back_btn);
        // The back button just finishes, returning to whichever screen started this one.
        back_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        //标题
        TextView textview = (TextView)findViewById(R.id.title_text);
        textview.setText(R.string.setting);
        
        mUserInfo = (TextView) findViewById(R.id.textView_user_info);

        appconfig = AppConfig.getInstance(mContext);
        bnt_OpenRouteTraff = (SlipButton)this.findViewById(R.id.splibtn_open_routetrafficcinfo);
        // The switch is seeded before its listener is attached, so loading the stored value cannot
        // write anything back to AppConfig.
        bnt_OpenRouteTraff.setChecked(appconfig.isAutoOpenRouteTrafficcInfo());
        bnt_OpenRouteTraff.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void OnChanged(SlipButton wiperSwitch, boolean checkState) {
                appconfig.setAutoOpenRouteTrafficcInfo(checkState);
            }
        });

        bnt_BackPlayTraff = (SlipButton)this.findViewById(R.id.splibtn_backgroud_play_routetrafficcinfo);
        bnt_BackPlayTraff.setChecked(appconfig.isBackgroudPlayRouteTrafficcInfo());
        bnt_BackPlayTraff.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void OnChanged(SlipButton wiperSwitch, boolean checkState) {
                appconfig.setBackgroudPlayRouteTrafficcInfo(checkState);
            }
        });
        
        bnt_AutoReciveTraff = (SlipButton)this.findViewById(R.id.splibtn_auto_recive_routetrafficcdiscontent);
        bnt_AutoReciveTraff.setChecked(appconfig.isAutoReciveRouteTrafficcDiscontent());
        bnt_AutoReciveTraff.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void OnChanged(SlipButton wiperSwitch, boolean checkState) {
                appconfig.setAutoReciveRouteTrafficcDiscontent(checkState);
            }
        });
        
        bnt_AutoPlayRouteTraff = (SlipButton)this.findViewById(R.id.splibtn_auto_play_routetrafficcdiscontent);
        bnt_AutoPlayRouteTraff.setChecked(appconfig.isAutoPlayRouteTrafficcDiscontent());
        bnt_AutoPlayRouteTraff.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void OnChanged(SlipButton wiperSwitch, boolean checkState) {
                appconfig.setAutoPlayRouteTrafficcDiscontent(checkState);
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // This runs on every return to the screen, including after the login screen closes. The
        // label shows the stored user name when logged in, and the not-logged-in string otherwise.
        String name = appconfig.getUserName();
        LogUtil.i(TAG," :"+appconfig.getUserid()+" :"+appconfig.getUserUID()+
        		" :"+appconfig.getSinaUserName()+" :"+appconfig.getExpires());
        if(appconfig.isLogined()){
        	mUserInfo.setText(name);
        }else{
        	mUserInfo.setText(R.string.str_unlogin);
        }
        // Paired with MobclickAgent.onPause in onPause so the analytics session covers only the
        // time this screen is in front.
        MobclickAgent.onResume(this);
        
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	MobclickAgent.onPause(this);
    }

    View.OnClickListener viewclick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Row ids map to targets: 0 goes to the user screen, 5 to about, 6 to recommend (also
            // logging an analytics event), 7 to the user agreement and 8 to the feature intro; any
            // other id does nothing.
            switch (v.getId())
            {
                case R.id.relativelayout_row_0:
                    goToUserView(null);
                    break;
                case R.id.relativelayout_row_5:
                    goToAboutView();
                    break;
                case R.id.relativelayout_row_6:
                    goToRecommendView();
                    MobclickAgent.onEvent(SettingActivity.this, "function_setting_app_recommend");
                    break;
                case R.id.relativelayout_row_7:
                    goToDeclarationView();
                    break;
                case R.id.relativelayout_row_8:
                    goToFunctionView();
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * The target depends only on the stored login flag: UserLogInActivity when not logged in,
     * UserDetailActivity when logged in.
     */
    private void goToUserView(Bundle bundle)
    {
        Intent intent;
        if (!AppConfig.getInstance(getBaseContext()).isLogined())
        {
            intent = new Intent(this, UserLogInActivity.class);
        }
        else
        {
            intent = new Intent(this, UserDetailActivity.class);
        }
        startActivity(intent);
    }
    /**
     * Extra key under which each goTo method below passes the page address to RequestWebActivity.
     */
    public static final String REQUEST_TAG_URL = "request_tag_url";
    public static final String REQUEST_ABOUT_RECOMMEND = "http://t.roadapp.example/index.php/t3/apprecommend";
    public static final String REQUEST_ABOUT_EULA = "http://web.roadapp.example/static/eula.html";
    /**
     * 跳转到“关于”层
     */
    private void goToAboutView()
    {
        // The about page is shown as a web page whose address travels in the intent extra.
        Intent intent = new Intent(this, RequestWebActivity.class);
        intent.putExtra(REQUEST_TAG_URL, REQUEST_ABOUT_URL);

        startActivity(intent);
    }
    
    /**
     * 跳转到“推荐”层
     */
    private void goToRecommendView()
    {
        // Reached only through row 6, which onCreate hides for some channels.
        Intent intent = new Intent(this, RequestWebActivity.class);
        intent.putExtra(REQUEST_TAG_URL, REQUEST_ABOUT_RECOMMEND);
        startActivity(intent);
    }
    
    /**
     * 跳转到“用户及服务协议”层
     */
    private void goToDeclarationView()
    {
    	Intent intent = new Intent(this, RequestWebActivity.class);
        intent.putExtra(REQUEST_TAG_URL, REQUEST_ABOUT_EULA);
        startActivity(intent);
    }
    
    /**
     * 跳转到“功能介绍”层
     */
    private void goToFunctionView()
    {
    	Intent intent = new Intent(this, RequestWebActivity.class);
        // The feature-intro address is the one that carries the platform and version query
        // parameters.
        intent.putExtra(REQUEST_TAG_URL, REQUEST_ABOUT_INTRO);
        startActivity(intent);
    }
}
