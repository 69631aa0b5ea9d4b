/*
 * Saves a route as one of the user's own routes. Start and end coordinates and the route length
 * arrive as string extras of the launching Intent. The user enters a name, picks a day from a
 * list, picks a time in a 24-hour picker and turns notifications on or off. The confirm button
 * then builds a JsonRouteInfo and inserts it through MyRouteDao. mHour and mMinute are shared by
 * the picker's creation, its preparation and its listener. isOpenPromote is written only by the
 * SlipButton listener and read when saving.
 */
package cn.dorlavik.lukuang.ui.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import cn.dorlavik.lukuang.R;
import cn.dorlavik.lukuang.db.MyRouteDao;
import cn.dorlavik.lukuang.info.JsonRouteInfo;
import cn.dorlavik.lukuang.ui.widget.SlipButton;

//收藏路线的详细信息
public class CollectRouteInfoActivity extends Activity implements View.OnClickListener{
	
	protected static String TAG = CollectRouteInfoActivity.class.getSimpleName() ;
	//所调用的常量  
	public static String  LOCATION_DATA_FROM_MAP = "location_data_from_map" ;
	//用来传输数据的常量
	public static String  LOCATION_ROUTELENGTH = "location_routelength" ;
	/**
	 * onCreate reads every extra with Bundle.getString, so the caller must store them as strings;
	 * a missing key gives null, which is passed on to JsonRouteInfo unchanged.
	 */
	public static String  LOCATION_STARTX = "location_startx" ;
	public static String  LOCATION_STARTY = "location_starty" ;
	public static String  LOCATION_ENDX = "location_endx" ;
	public static String  LOCATION_ENDY = "location_endy" ;
	
	
	
	//用来显示标题的text
	private TextView mTitle ;
	//用来显示另存为路线的名称的EDIT
	private EditText mName ;
	//用来显示 推送的时间段
	private TextView mPromDate ;
	//用来显示 推送的时限
	private TextView mPromTime ;
	//是否开启推送的一键设置
	private SlipButton mSlipButton ;
	//判断推送是否开启
	private boolean isOpenPromote ;
	//设置日期和时间的变量
	private int mHour ;
	/**
	 * Hour in 0-23 and minute in 0-59, as reported by the 24-hour TimePickerDialog; they seed the
	 * picker each time it opens.
	 */
	private int mMinute ;
	//数据库Dao
	private MyRouteDao mMyRouteDao;
	//起点值
	String startX;
	String startY;
	//终点值
	String endX;
	String endY;
	//距离
	String routeLength;
    /**
     * Index 0 means every day and 1 to 6 are weekdays. weekDayState must stay parallel to this array
     * by index.
     */
    private String[] weekDays =new String[]{"全部","星期一","星期二","星期三","星期四","星期五","星期六"};  
    //哪个选中
    private boolean[] weekDayState = {true,false,false,false,false,false,false};
    private ListView weekDayCheckListView;
    
    
    /**
     * Stores the chosen time and refreshes the label, so the next onPrepareDialog reopens the
     * picker at that time.
     */
    private TimePickerDialog.OnTimeSetListener mTimeSetListener =
        new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                mHour = hourOfDay;
                mMinute = minute;
                updateTimeDisplay();
            }
        };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collect_routeinfo_layout) ;
		//设置标题值
		mTitle = (TextView)findViewById(R.id.title_text) ;
		mTitle.setText("添加我的路线") ;
		//设置返回键
		findViewById(R.id.back_btn).setOnClickListener(this) ;
		//实例化数据库
		mMyRouteDao = new MyRouteDao() ;
		mName = (EditText)findViewById(R.id.collect_route_name) ;
		mPromDate = (TextView)findViewById(R.id.textview_date) ;
		mPromTime = (TextView)findViewById(R.id.textview_time) ;
		//默认时间
		mHour = 8 ;
		mMinute = 0 ;
		//从过去传过来的值
		Bundle bundle = getIntent().getExtras() ;
		startX = bundle.getString(LOCATION_STARTX) ;
		startY = bundle.getString(LOCATION_STARTY) ;
		endX = bundle.getString(LOCATION_ENDX) ;
		endY = bundle.getString(LOCATION_ENDY) ;
		routeLength = bundle.getString(LOCATION_ROUTELENGTH) ;
		//更新时间控件
		mPromTime.setOnClickListener(this) ;
		mPromDate.setOnClickListener(this) ;
		//一键开启和关闭 推送
		mSlipButton = (SlipButton)findViewById(R.id.splibtn_open_notice) ;
		// isOpenPromote starts false and changes only through this callback, so an untouched
		// switch saves "0".
		mSlipButton.setOnChangedListener(new SlipButton.OnChangedListener()
		 {
			 public void OnChanged(SlipButton wiperSwitch, boolean checkState) 
			 {
				 isOpenPromote = checkState ;
			 }
		 });
		
		Button bntSure =  (Button)findViewById(R.id.sure_text) ;
		
		bntSure.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
			  clickSureButton() ;
			}
		}) ;
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.back_btn :
				this.finish() ;
				break ;
				
			//时间
			case R.id.textview_time :
				// The view id doubles as the dialog id; onCreateDialog ignores the id and always
				// builds the time picker, and onPrepareDialog casts to it.
				showDialog(R.id.textview_time) ;
				break ;
			
			//日期
			case R.id.textview_date :
				setWeekDate() ;
				break ;
			
		}
	}
	
	private void setWeekDate()
	{
		  // which is an index into weekDays, and the label receives the day's text, not the index,
		  // so picking 0 saves "全部".
		  new AlertDialog.Builder(CollectRouteInfoActivity.this)
          .setTitle("选择区域")  
          .setItems(weekDays, new DialogInterface.OnClickListener() 
          {  
              @Override  
              public void onClick(DialogInterface dialog, int which) 
              {  
                  mPromDate.setText(weekDays[which]) ;
                  Toast.makeText(CollectRouteInfoActivity.this, "您已经选择了: " + which + ":" + weekDays[which],Toast.LENGTH_LONG).show() ;
                  dialog.dismiss() ;
              }  
            }).show();
	}
	
	
	//更新时间的return到主页面
	private void updateTimeDisplay()
	{
		 // Pads only the minute: 8 and 5 give "8:05", 14 and 30 give "14:30".
		 mPromTime.setText( new StringBuilder()
        .append(mHour).append(":")
        .append(mMinute < 10 ? "0" + mMinute : mMinute));
	}
	
	/**
	 * Runs before every showing of the cached dialog, so it reflects the last time chosen rather
	 * than the time it was created with.
	 */
	@Override
    protected void onPrepareDialog(int id, Dialog dialog) 
	{
        ((TimePickerDialog)dialog).updateTime(mHour, mMinute);
    }
	
	@Override
    protected Dialog onCreateDialog(int id) 
	{

            // Built once per id and reused by the Activity; true selects 24-hour mode.
            return new TimePickerDialog(this, mTimeSetListener, mHour, mMinute, true); 

    }
	
	
	
	
	//点击确定按钮
	private void clickSureButton() 
	{
	  // The current time in milliseconds, as a decimal string, is the saved route's strid.
	  long timeNow ;
	  timeNow = System.currentTimeMillis() ; 
	  String timescamp = Long.toString(timeNow)  ;
	  //首先判断名称是否为空
	  if(!TextUtils.isEmpty(mName.getText().toString()))
	  {
		  // Arguments are positional and must match the constructor's order; day and time are
		  // taken from the label text, and the switch state is stored as "1" or "0".
		  JsonRouteInfo mJsonRouteInfo = new JsonRouteInfo(0,mPromDate.getText().toString(),mPromTime.getText().toString(),"",endX,endY,"",isOpenPromote ? "1" : "0",
				  startX,startY,timescamp,mName.getText().toString(),routeLength, "","") ;
				  
		  //数据库中数据做保存
		  mMyRouteDao.insertMyRoute(mJsonRouteInfo) ;
		  // The screen closes only after the insert; an empty name leaves it open with a prompt.
		  finish() ;
	  }
	  else
	  {
		  Toast.makeText(CollectRouteInfoActivity.this, "请输入路径名称: ",Toast.LENGTH_LONG).show() ;
	  }
	}
	
}
