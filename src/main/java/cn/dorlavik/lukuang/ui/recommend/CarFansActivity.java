/*
 * Shows a titled list screen whose rows come from one GET request made when the activity is
 * created. onCreate binds an empty ArrayList to a CarFansAdapter and then starts the AsyncTask. On
 * success the task refills that same list on the main thread and notifies the adapter, so the
 * activity and the adapter share one list instance. The back button closes the screen.
 */
package cn.dorlavik.lukuang.ui.recommend;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorlavik.lukuang.R;
import cn.dorlavik.lukuang.http.QHttpClient;
import cn.dorlavik.lukuang.info.JsonCarFansInfo;
import cn.dorlavik.lukuang.info.JsonStationTool;
import cn.dorlavik.lukuang.util.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class CarFansActivity extends Activity implements android.view.View.OnClickListener {

	private TextView mName;
	private ListView mlistView;
	private CarFansAdapter mAdapter;
	/**
	 * This list is handed to the adapter, so it must only be changed in place. Assigning a new
	 * list would leave the adapter showing the old one.
	 */
	private ArrayList<JsonCarFansInfo> mData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_service_layout);
		mName = (TextView) findViewById(R.id.title_text);
		mlistView = (ListView) findViewById(R.id.car_service_ListView);
		findViewById(R.id.back_btn).setOnClickListener(this);
		mName.setText("车友会");
		mData = new ArrayList<JsonCarFansInfo>();
        mAdapter = new CarFansAdapter(this, mData);
        mlistView.setAdapter(mAdapter);
		// The task starts last, after the adapter is attached, so onPostExecute always finds
		// mAdapter set.
		new LoadNetworkAsync().execute();
	}
	@Override
	public void onClick(View v) {
		// Only the back button registers this listener, and any other id is ignored.
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
		
	}
	
	private class LoadNetworkAsync extends AsyncTask<Void, Void, List<JsonCarFansInfo>>{
		
		@Override
		protected List<JsonCarFansInfo> doInBackground(Void... params) {
			QHttpClient client = new QHttpClient();
			String result = null;
			try {
				
				StringBuffer stringBuffer = new StringBuffer();
				// The base already ends with '?', so the single user_id parameter follows it
				// directly.
				stringBuffer.append("http://api.roadinfo.example/v3/carfans/station?");
				stringBuffer.append("user_id=" + AppConfig.user_id);
				result = client.httpGet(stringBuffer.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			List<JsonCarFansInfo> list = JsonStationTool.CarFans(result);
			return list;
		}
		@Override
		protected void onPostExecute(List<JsonCarFansInfo> result) {
			// A null list keeps the current rows and shows a toast. Otherwise the rows are
			// replaced entirely: for example, 3 old rows and 5 fetched leave 5.
			if(!isCancelled()){
				if(result == null){
					Toast.makeText(CarFansActivity.this,"服务器错误", Toast.LENGTH_SHORT).show();
					
				}else {
					mData.clear();
					mData.addAll(result);
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}

}
