/*
 * Keeps the user's session, account and playback settings in one shared instance backed by the
 * default SharedPreferences. The constructor reads each key that saveAppConfig writes into fields
 * through loadAppConfig. Setters change only memory, and nothing reaches storage until
 * saveAppConfig commits all keys at once. Several setters also send a broadcast Intent carrying
 * only an action string, so registered receivers learn that a setting changed. Public static
 * fields hold further process-wide values, such as user_id, mirrored from the stored user id, and
 * location defaults that this class never saves.
 */
package cn.dorlavik.lukuang.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class AppConfig {

    /**
     * Built by the first getInstance call and then kept; it holds that call's Context for the
     * broadcasts sent by the setters.
     */
    private static AppConfig instance = null;
    /**
     * Static, so each new AppConfig, including one made with the public constructor, repoints it
     * to the default preferences of its own context.
     */
    private static SharedPreferences mPref;
    private Context mContext;

    /**
     * Mirror of mUserid for code without an instance. Only loadAppConfig (when a stored id exists)
     * and setUserid assign it.
     */
    public static String user_id = null;
    public static String interface_data;
    public static String new_id_cursor;
    public static String new_time_cursor;
    public static String now_data;
    public static String old_id_cursor;
    public static String old_time_cursor;

    /**
     * Not read or written by loadAppConfig or saveAppConfig, so it is false in each new instance
     * until setLogined is called.
     */
    private boolean isLogined;
    private boolean isHasNewRadio;
    private String lastCheckTime = null;
    private String mUserToken;
    private String mUserUID;
    private String mExpires;
    private String mUserid;
    private String mUserName;
    private String mUserPwd;
    private String mSinaUserName;
    private String mSinaUserProfileUrl;
    //该标志位记录当前用户是否绑定了新浪微博.
    private int mIsBindSinaOK;

    /**
     * Millisecond times that isNeedRequest compares with System.currentTimeMillis. The load
     * default of -1, or any value up to 0, makes a request due.
     */
    private long mTimestamp_MyConcern;
    private long mTimestamp_MyCollection;
    private long mTimestamp_MyPoiCollection;
    private long mTimestamp_MyRouteCollection;
    /**
     * Not persisted; only setFollow changes it, and that call also broadcasts.
     */
    private boolean isFollow;

  //行政区划编码
	public static String adcode = "110100";
	public static int login =0;
	public static String longitude = "116.3974";//用户当前经度
	public static String latitude = "39.9179";//用户当前纬度
	public static float radius = 10000;
	public static String city = "010";
	public static boolean isRed;

	public static boolean isShakeToSwitchSongs = true;
	//广播
	public static String NOTIFICE_LOGIN_SUCCEED = "notifice_login_succeed";  //登录成功
	/**
	 * Action names for the broadcasts sent by the setters below. A receiver must register the same
	 * string, because each Intent carries no extras.
	 */
	public static String NOTIFICE_OPEN_ROUTETRAFFICCINFO =  "notifica_open_routetrafficcinfo";
	public static String NOTIFICE_OPEN_ROUTETRAFFICCINFO_PLAYER = "notifica_open_routetrafficcinfo_player";
	public static String NOTIFICE_OPEN_ROUTETRAFFICCINFO_MAP = "notifica_open_routetrafficcinfo_map";
	public static String NOTIFICE_AUTORECIVE_ROUTETRAFFICCDISCONTENT = "notifica_autorecive_routetrafficcdiscontent";//是否在用户在播放音频时自动接受路况音频

	public static String NOTIFICE_BACKGROUDPLAY_ROUTETRAFFICCINFO = "notifica_backgroudplay_routetrafficcinfo";
	public static String NOTIFICE_AUTOPLAY_ROUTETRAFFICCDISCONTENT = "notifica_autoplay_routetrafficcdiscontent";//是否在用户在播放音频时自动播放路况音频
	
	public static String NOTIFICE_MUSIC_IS_FOLLOW="notifice_music_is_follow";
	private boolean isAutoOpenRouteTrafficcInfo;
	private boolean isAutoReciveRouteTrafficcDiscontent;
	private boolean isAutoPlayRouteTrafficcDiscontent;

	private boolean isBackgroudPlayRouteTrafficcInfo;
   /**
    * 86,400,000 ms, one day. The product fits in an int and widens to long when added in
    * isNeedRequest.
    */
   private static int MAX_TIME_EXPIRATION = 24 * 60 * 60 * 1000;
	/**
	 * Reads all stored values at once, so a fresh instance reflects the last successful commit.
	 */
	public AppConfig(Context context){
		mContext = context;
		mPref = PreferenceManager.getDefaultSharedPreferences(context);
		loadAppConfig();
	}

	/**
	 * Returns the shared instance, building it on the first call with that call's context;
	 * contexts passed later are ignored.
	 */
	public static AppConfig getInstance(Context context) {
		if (instance == null) {
			instance = new AppConfig(context);
		}
		return instance;
	}
	/**
	 * Overwrites the persisted fields from preferences. Keys never written get their defaults: the
	 * listed true or false for flags, null for strings, and -1 for the bind status and timestamps.
	 * It always returns true, and calling it again drops unsaved changes.
	 */
	public boolean loadAppConfig() {
	    boolean bRet = true;
	    isHasNewRadio = mPref.getBoolean("is_has_newradio", false);
        lastCheckTime = mPref.getString("last_radio_check_time", null);
        mUserToken = mPref.getString("login_user_token", null);
        mUserUID =   mPref.getString("login_user_id", null);
        mExpires = mPref.getString("login_token_expires", null);
        mSinaUserName = mPref.getString("login_sina_username", null);
        mSinaUserProfileUrl = mPref.getString("login_sina_profileurl", null);
        mIsBindSinaOK = mPref.getInt("login_sina_bind_status", -1);
        
        mUserid = mPref.getString("sspace_user_id", null);
        // Only a stored id updates the static mirror, so a missing key leaves any earlier user_id
        // in place.
        if (mUserid != null) {
            AppConfig.user_id = mUserid;
        }
        mUserName = mPref.getString("sspace_user_name", null);
        mUserPwd = mPref.getString("sspace_user_passwd", null);
        
        mTimestamp_MyConcern = mPref.getLong("latest_timestamp_myconcern", -1);
        mTimestamp_MyCollection = mPref.getLong("latest_timestamp_mycollection", -1);
        mTimestamp_MyPoiCollection = mPref.getLong("latest_timestamp_mypoicollection", -1);
        mTimestamp_MyRouteCollection = mPref.getLong("latest_timestamp_myroutecollection", -1);

        isAutoOpenRouteTrafficcInfo = mPref.getBoolean("auto_open_routetrafficcinfo", true);
        isBackgroudPlayRouteTrafficcInfo = mPref.getBoolean("backgroudplay_routetrafficcinfo", false);
        isAutoReciveRouteTrafficcDiscontent = mPref.getBoolean("auto_receive_routetrafficcdiscontent", true);
        isAutoPlayRouteTrafficcDiscontent = mPref.getBoolean("auto_play_routetrafficcdiscontent", false);
        
	    return bRet;
	}

	/**
	 * Writes every persisted field in one editor and commits synchronously. The result is false
	 * when the write fails. A null string removes its key, so it loads back as the null default.
	 */
	public boolean saveAppConfig() {
        boolean bRet = true;

        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean("is_has_newradio", isHasNewRadio);
        editor.putString("last_radio_check_time", lastCheckTime);
        editor.putString("login_user_token", mUserToken);
        editor.putString("login_user_id", mUserUID);
        editor.putString("login_token_expires", mExpires);
        editor.putString("login_sina_username", mSinaUserName);
        editor.putString("login_sina_profileurl", mSinaUserProfileUrl);
        editor.putInt("login_sina_bind_status", mIsBindSinaOK);
        
        editor.putString("sspace_user_id", mUserid);
        editor.putString("sspace_user_name", mUserName);
        editor.putString("sspace_user_passwd", mUserPwd);
        
        editor.putLong("latest_timestamp_myconcern", mTimestamp_MyConcern);
        editor.putLong("latest_timestamp_mycollection", mTimestamp_MyCollection);
        editor.putLong("latest_timestamp_mypoicollection", mTimestamp_MyPoiCollection);
        editor.putLong("latest_timestamp_myroutecollection", mTimestamp_MyRouteCollection);

        editor.putBoolean("auto_open_routetrafficcinfo", isAutoOpenRouteTrafficcInfo);
        editor.putBoolean("backgroudplay_routetrafficcinfo", isBackgroudPlayRouteTrafficcInfo);
        editor.putBoolean("auto_receive_routetrafficcdiscontent", isAutoReciveRouteTrafficcDiscontent);
        editor.putBoolean("auto_play_routetrafficcdiscontent", isAutoPlayRouteTrafficcDiscontent);
        
        bRet = editor.commit();
        if (!bRet) {
            Log.d(toString(), "save user environment failed.");
        }

        return bRet;
    }

    /**
     * Clears login fields in memory only; saveAppConfig must follow for the change to persist.
     * mUserid becomes null while the other strings become empty. This method does not change the
     * static user_id and sends no broadcast.
     */
    public void userLogout() {
        isLogined = false;

        mUserToken = "";
        mUserUID = "";
        mExpires = "";
        mSinaUserName = "";
        mSinaUserProfileUrl = "";
        mIsBindSinaOK = -1;
        
        mUserid = null;
        mUserName = "";
        mUserPwd = "";
    }
	public boolean isMyConcernNeedRequest() {
	    return isNeedRequest(mTimestamp_MyConcern);
	}

	public boolean isMyCollectionNeedRequestNow() {
	    return isNeedRequest(mTimestamp_MyCollection);
	}

	public boolean isMyPoiCollectionNeedRequest() {
	    return isNeedRequest(mTimestamp_MyPoiCollection);
	}

	public boolean isMyRouteCollectionNeedRequest() {
	    return isNeedRequest(mTimestamp_MyRouteCollection);
	}

	/**
	 * Example: timelast 1,000,000 gives a limit of 87,400,000. At now 87,400,000 the request is
	 * not due; at 87,400,001 it is. A timelast of 0 or below is always due.
	 */
	private boolean isNeedRequest(long timelast) {
        long timeNow = System.currentTimeMillis();
        boolean isNeed = false;

        if (timelast <= 0) {
            return true;
        }

        if (timeNow > (timelast + MAX_TIME_EXPIRATION)) {
            isNeed = true;
        }

        return isNeed;
	}

	public boolean isLogined() {
		return isLogined;
	}

	/**
	 * Broadcasts only when set to true, so logging out through false notifies no one.
	 */
	public void setLogined(boolean isLogined) {
		this.isLogined = isLogined;
		if(true==isLogined){
			mContext.sendBroadcast(new Intent(NOTIFICE_LOGIN_SUCCEED));
		}
	}

	/**
	 * Compares a server time with the last stored one and returns whether it differs. Example:
	 * last "a" and new "a" return false; new "b" returns true and stores "b". Either way the flag
	 * becomes false. Nothing is saved until saveAppConfig.
	 */
	public boolean isHasNewRadio(String newTime) {
        boolean retb = true;
        // With no earlier time, newTime is not stored, so every call returns true until
        // setLastCheckTime or a loaded value supplies one.
        if (lastCheckTime == null) {
            isHasNewRadio = true;
        } else {
            if (newTime != null) {
                if (lastCheckTime.equals(newTime)) {
                    retb = false;
                }
                isHasNewRadio = false;
            }
            // Runs even when newTime is null, which clears the stored time and sends the next call
            // into the first branch.
            lastCheckTime = newTime;
        }

        return retb;
    }

    public String getUserToken() {
        return mUserToken;
    }

    public void setUserToken(String mUserToken) {
        this.mUserToken = mUserToken;
    }

    public String getExpires() {
        return mExpires;
    }

    public void setExpires(String mExpires) {
        this.mExpires = mExpires;
    }

    public String getUserid() {
        return mUserid;
    }

    /**
     * Updates the static mirror and the field together, so both see the same id.
     */
    public void setUserid(String userid) {
        AppConfig.user_id = userid;
        this.mUserid = userid;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    public String getUserPwd() {
        return mUserPwd;
    }

    public void setUserPwd(String mUserPwd) {
        this.mUserPwd = mUserPwd;
    }

    public String getUserUID() {
        return mUserUID;
    }

    public void setUserUID(String mUserUID) {
        this.mUserUID = mUserUID;
    }

    public long getTimestamp_MyConcern() {
        return mTimestamp_MyConcern;
    }

    public void setTimestamp_MyConcern(long mTimestamp_MyConcern) {
        this.mTimestamp_MyConcern = mTimestamp_MyConcern;
    }

    public long getTimestamp_MyCollection() {
        return mTimestamp_MyCollection;
    }

    public void setTimestamp_MyCollection(long mTimestamp_MyCollection) {
        this.mTimestamp_MyCollection = mTimestamp_MyCollection;
    }

    public long getTimestamp_MyPoiCollection() {
        return mTimestamp_MyPoiCollection;
    }

    public void setTimestamp_MyPoiCollection(long mTimestamp_MyPoiCollection) {
        this.mTimestamp_MyPoiCollection = mTimestamp_MyPoiCollection;
    }

    public long getTimestamp_MyRouteCollection() {
        return mTimestamp_MyRouteCollection;
    }

    public void setTimestamp_MyRouteCollection(long mTimestamp_MyRouteCollection) {
        this.mTimestamp_MyRouteCollection = mTimestamp_MyRouteCollection;
    }

    public boolean isAutoOpenRouteTrafficcInfo() {
        	return isAutoOpenRouteTrafficcInfo;
    }

    /**
     * Sets the shared auto-open flag and broadcasts NOTIFICE_OPEN_ROUTETRAFFICCINFO.
     */
    public void setAutoOpenRouteTrafficcInfo(boolean isAutoOpenRoute) {
        this.isAutoOpenRouteTrafficcInfo = isAutoOpenRoute;
        LogUtil.e("apppconfig", isAutoOpenRouteTrafficcInfo+"");
		mContext.sendBroadcast(new Intent(NOTIFICE_OPEN_ROUTETRAFFICCINFO));
    }
    
	/**
	 * Writes the same field as the setter above but broadcasts the PLAYER action. The _player
	 * variant below broadcasts the MAP action instead.
	 */
	public void setAutoOpenRouteTrafficcInfo_map(boolean isAutoOpenRoute) {
		this.isAutoOpenRouteTrafficcInfo = isAutoOpenRoute;
		mContext.sendBroadcast(new Intent(NOTIFICE_OPEN_ROUTETRAFFICCINFO_PLAYER));
		LogUtil.e("apppconfig", isAutoOpenRouteTrafficcInfo+"");
	}
	public void setAutoOpenRouteTrafficcInfo_player(boolean isAutoOpenRoute) {
		this.isAutoOpenRouteTrafficcInfo = isAutoOpenRoute;
		mContext.sendBroadcast(new Intent(NOTIFICE_OPEN_ROUTETRAFFICCINFO_MAP));
		LogUtil.e("apppconfig", isAutoOpenRouteTrafficcInfo+"");
	}

    public boolean isBackgroudPlayRouteTrafficcInfo() {
        return isBackgroudPlayRouteTrafficcInfo;
    }

    /**
     * As with the other route-traffic setters, the broadcast goes out on every call, even when the
     * value is unchanged.
     */
    public void setBackgroudPlayRouteTrafficcInfo(
            boolean isBackgroudPlayRouteTrafficcInfo) {
        this.isBackgroudPlayRouteTrafficcInfo = isBackgroudPlayRouteTrafficcInfo;
		mContext.sendBroadcast(new Intent(NOTIFICE_BACKGROUDPLAY_ROUTETRAFFICCINFO));
    }

    public boolean isAutoReciveRouteTrafficcDiscontent() {
        return isAutoReciveRouteTrafficcDiscontent;
    }

    public void setAutoReciveRouteTrafficcDiscontent(
            boolean isAutoReciveRouteTrafficcDiscontent) {
        this.isAutoReciveRouteTrafficcDiscontent = isAutoReciveRouteTrafficcDiscontent;
		mContext.sendBroadcast(new Intent(NOTIFICE_AUTORECIVE_ROUTETRAFFICCDISCONTENT));
    }

    public boolean isAutoPlayRouteTrafficcDiscontent() {
        return isAutoPlayRouteTrafficcDiscontent;
    }

    public void setAutoPlayRouteTrafficcDiscontent(
            boolean isAutoPlayRouteTrafficcDiscontent) {
        this.isAutoPlayRouteTrafficcDiscontent = isAutoPlayRouteTrafficcDiscontent;
		mContext.sendBroadcast(new Intent(NOTIFICE_AUTOPLAY_ROUTETRAFFICCDISCONTENT));
    }
    
    public boolean isHasNewRadio() {
        return isHasNewRadio;
    }

    /**
     * Sets the flag directly and skips the time comparison done in isHasNewRadio(String).
     */
    public void setHasNewRadio(boolean isHasNewRadio) {
        this.isHasNewRadio = isHasNewRadio;
    }

    public String getLastCheckTime() {
        return lastCheckTime;
    }

    public void setLastCheckTime(String lastCheckTime) {
        this.lastCheckTime = lastCheckTime;
    }

    public String getSinaUserName() {
        return mSinaUserName;
    }

    public void setSinaUserName(String mSinaUserName) {
        this.mSinaUserName = mSinaUserName;
    }

    public String getSinaUserProfileUrl() {
        return mSinaUserProfileUrl;
    }

    public void setSinaUserProfileUrl(String mSinaUserProfileUrl) {
        this.mSinaUserProfileUrl = mSinaUserProfileUrl;
    }

	public int getIsBindSinaOK() {
		return mIsBindSinaOK;
	}

	public void setIsBindSinaOK(int mIsBindSinaOK) {
		this.mIsBindSinaOK = mIsBindSinaOK;
	}

	public boolean isFollow() {
		return isFollow;
	}

	/**
	 * The flag is not persisted, and the broadcast is sent on every call.
	 */
	public void setFollow(boolean isFollow) {
		this.isFollow = isFollow;
		mContext.sendBroadcast(new Intent(NOTIFICE_MUSIC_IS_FOLLOW));
	}
	
}
