/*
 * Runs numbered commands from Constants on a background thread pool: submitTask stamps the command
 * into a Bundle, wraps it in a TaskRunnable and queues it, and the runnable dispatches through
 * onCommand to one handler. Two handlers copy asset zips into app storage only when the target
 * file is missing. One fetches version info and reports it by broadcast, and one registers for a
 * user id when none is stored and saves it in AppConfig. Results leave only through broadcasts,
 * AppConfig or files; nothing is returned to the submitter.
 */
package cn.dorlavik.lukuang.data;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.dorlavik.lukuang.http.QHttpClient;
import cn.dorlavik.lukuang.util.AppConfig;
import cn.dorlavik.lukuang.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskManagerImpl implements TaskManager {

	
	private static final String TAG          = "TaskManager";
	private              Context context;
	
    /**
     * Sized to the processor count, so with more than one core several tasks can run at once and
     * finish in a different order than they were submitted.
     */
    private ExecutorService execSvc = null;
    
	
    public TaskManagerImpl(Context _context) {
    	context = _context;
    	
        int cpu_nums = Runtime.getRuntime().availableProcessors();
    	execSvc = Executors.newFixedThreadPool(cpu_nums); 
    	
    }
    
    
    /**
     * 命令处理函数
     * @param command
     * @param bundle
     */
    public void onCommand(int command,Bundle bundle){
    	
    	// No handler reads the bundle; command codes without a case here, such as the TTS play
    	// codes, are accepted and do nothing.
    	switch (command) {
        case Constants.COMMAND_MOVE_TTS_RES:
        	onCommandMoveTtsResource();
        	break;
        case Constants.COMMAND_MOVE_ADCODE_DB:
        	onCommandMoveADCodeDB();
        	break;
        	
        // 升级版本
        case Constants.COMMAND_UPDATEVERSION:
        	onCommandUpdateVersion();
        	break;
        	
        // 获取用户ＩＤ
        case Constants.COMMAND_GET_USERID:
        	onCommandGetUserid();
        	break;
        	
    	}
    	
    }
    
    /**
     * 命令实现：迁移Adcode db文件
     */
    public void onCommandMoveADCodeDB(){
    	File res = new File(Constants.ADCODE_FILE_PATH);
    	// This has to run before anything opens ADCodeDBHelper: opening creates an empty
    	// adcode.db, after which this check skips the copy.
    	if (!res.exists()){
    		Log.d(TAG, "move adcode.db.zip from assets to app's databases");
    		FileUtil.copyAssetFileToAnywhere(context, Constants.ADCODE_FILE_ZIPNAME, Constants.ADCODE_FILE_DIR, true);
    	}
    }
    
    /**
     * 命令实现：迁移TTS资源文件
     */
    public void onCommandMoveTtsResource(){
    	
    	File res = new File(Constants.TTS_RES_FILE_PATH);
    	
    	// Same rule as the adcode copy: the asset zip is copied only when Resource.irf is absent.
    	if (!res.exists()){
    		Log.d(TAG, "move tts resource from assets to app's data");
    		FileUtil.copyAssetFileToAnywhere(context, Constants.TTS_RES_ZIPNAME, Constants.TTS_RES_DIR, true);
    	}
    	
    }
    
    /**
     *  命令实现：升级版本
     */
    public void onCommandUpdateVersion(){
    	

    	StringBuilder versionURL = new StringBuilder();
        
    	versionURL.append(Constants.URL_UPDATEVERSION)
    	     .append("format=json")
    	     .append("&hardwaretype=phone");
    	
    	String url = versionURL.toString();
    	QHttpClient _httpClient = new QHttpClient();
    	
    	try {
    		
			// A failing GET goes to the catch, which also broadcasts, so a receiver gets a
			// broadcast with either a response extra or exception=true.
			String responses = _httpClient.httpGet(url);
			
			Bundle bundle = new Bundle();
			// The command extra lets receivers of the shared response action tell which request
			// the reply belongs to.
			bundle.putInt(Constants._COMMAND, Constants.COMMAND_UPDATEVERSION);
			bundle.putString("response", responses);
			
			Intent intent = new Intent(Constants.URL_HTTP_RESPONSE_BROADCAST);
			intent.putExtras(bundle);
			
			context.sendBroadcast(intent);
			
			
		} catch (Exception e) {
			e.printStackTrace();
			
			Intent intent = new Intent(Constants.URL_HTTP_RESPONSE_BROADCAST);
		    intent.putExtra( Constants._COMMAND , Constants.COMMAND_UPDATEVERSION);
		    intent.putExtra("exception", true);
		    
		    context.sendBroadcast(intent); 
		}
    	

    }
    
    /**
     *  命令实现：获取用户ＩＤ
     */
    public void onCommandGetUserid(){
    	
    	AppConfig conf = AppConfig.getInstance(context);
    	String userid = conf.getUserid();
    	// True when no id is stored: "".endsWith(userid) holds only for an empty userid, so a
    	// non-empty id skips registration.
    	if (userid==null || "".endsWith(userid)){
    		
    		QHttpClient _httpClient = new QHttpClient();
    		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
    		
    		// Posted with no parameters and outside the try, so any exception here propagates to
    		// TaskRunnable.run, which logs it.
    		String string_userInfo = _httpClient.httpPost("http://api.roadinfo.example/v3/user/register", nameValuePairs);
    			
    		if(TextUtils.isEmpty(string_userInfo)){
    			Log.d(TAG, "get userid result is empty");
    		}else{
    			Log.d(TAG, "get userid result:" + string_userInfo);
    			
    			JSONObject userInfo;
    			try {
    				userInfo = new JSONObject(string_userInfo);
    				if ( userInfo!=null ){
    					// The id is saved only when the response has a non-null user_id; otherwise
    					// nothing is stored and a later call registers again.
    					if ( !userInfo.isNull("user_id")){
    						userid = userInfo.getString("user_id");
    						
    						conf.setUserid(userid);
    						conf.saveAppConfig();
    						
    						Log.d(TAG, "get userid:" + userid);
    					}
    					
    					// The value is discarded; a missing or non-integer code throws
    					// JSONException, caught below after the id has already been saved.
    					userInfo.getInt("code");
    					
    				}
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
    		}
    		
    	}
    	
    }

    /**
     * 提交任务
     */
	@Override
	public void submitTask(int command) {
		Bundle bundle = new Bundle();
		bundle.putInt(Constants._COMMAND, command);
		
		// Returns at once; the command runs later on a pool thread and the returned Future is
		// discarded.
		execSvc.submit(new TaskRunnable(command,bundle)); 
	}
	
	/**
     * 提交任务
     */
	@Override
	public void submitTask(int command, Bundle bundle) {
		// Writes into the caller's bundle, overwriting any command entry already there; a null
		// bundle throws here on the caller's thread.
		bundle.putInt(Constants._COMMAND, command);
		
		execSvc.submit(new TaskRunnable(command,bundle));
	}
	
	/**
	 * 调度线程
	 */
	private class TaskRunnable implements Runnable{

		private    int    command;
		private    Bundle bundle = null;
		
		public TaskRunnable(int _command,Bundle bundle){
			this.command=_command;
			this.bundle = bundle;
		}

		@Override
		public void run() {
			
			try {
				// The Future from submit is never read, so this catch and log are the only trace
				// of a failing command.
				onCommand(command,bundle);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "task run exception!!!");
			}	
		}
		
	}
}
