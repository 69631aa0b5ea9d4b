/*
 * Shows a list of stations around a fixed point and opens the categories screen for the one
 * tapped. onCreate attaches an empty list to a CarServiceAdapter and starts an AsyncTask. The task
 * sends a GET with longitude, latitude, radius and user id, parses the reply off the main thread,
 * then replaces the shared list and notifies the adapter. A tap reads the station at that position
 * from the same list and passes its id as store_id, with a fixed title, to
 * CarServiceCategoriesActivity.
 */
package cn.dorlavik.lukuang.ui.recommend;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorlavik.lukuang.R;
import cn.dorlavik.lukuang.http.QHttpClient;
import cn.dorlavik.lukuang.info.JsonCarServiceInfo;
import cn.dorlavik.lukuang.info.JsonStationTool;
import cn.dorlavik.lukuang.util.AppConfig;
import cn.dorlavik.lukuang.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class CarServiceActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView mName;
	private ListView mlistView;
	private CarServiceAdapter mAdapter;
	/**
	 * This list is shared with the adapter, and onItemClick indexes it by the position the adapter
	 * shows. It must therefore only be changed in place.
	 */
	private ArrayList<JsonCarServiceInfo> mData;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_service_layout);
		findViewById(R.id.back_btn).setOnClickListener(this);
		mlistView = (ListView) findViewById(R.id.car_service_ListView);
		mName = (TextView) findViewById(R.id.title_text);
		mName.setText("车服务");
		mData = new ArrayList<JsonCarServiceInfo>();
        mAdapter = new CarServiceAdapter(this, mData);
        mlistView.setAdapter(mAdapter);
        mlistView.setOnItemClickListener(this);
		new LoadNetworkAsync().execute();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes mData directly. This matches what is on screen because mData is the
		// very list the adapter was given.
		JsonCarServiceInfo info = mData.get(position);
		Intent intent = new Intent(CarServiceActivity.this,CarServiceCategoriesActivity.class);
		// CarServiceCategoriesActivity reads store_id with getIntExtra, defaulting to 0, and uses
		// name as its title text.
		intent.putExtra("store_id", info.getId());
		intent.putExtra("name", "车服务");
		LogUtil.d("ididididiidididididiididid", "" + info.getId());
		this.startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
		
	}
	
	private class LoadNetworkAsync extends AsyncTask<Void, Void, List<JsonCarServiceInfo>>{
		private double latitude;
		private double longitude;
		private int radius;
		
		@Override
		protected List<JsonCarServiceInfo> doInBackground(Void... params) {
			QHttpClient client = new QHttpClient();
			String result = null;
			// The point and radius are fixed values, assigned on every run rather than taken from
			// the device. They go into the query unencoded.
			longitude = 116.3974;
			latitude = 39.9179;
			radius = 10000;
			try {
				StringBuffer stringBuffer = new StringBuffer();
				stringBuffer.append("http://api.roadinfo.example/v3/autoservice/station?");
				stringBuffer.append("longitude=").append(longitude);
				stringBuffer.append("&latitude=").append(latitude);
				stringBuffer.append("&radius=").append(radius);
				stringBuffer.append("&user_id=" + AppConfig.user_id);
				result = client.httpGet(stringBuffer.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			List<JsonCarServiceInfo> list = JsonStationTool.CarService(result);
			return list;
		}
		@Override
		protected void onPostExecute(List<JsonCarServiceInfo> result) {
			// On a null list the rows stay as they were and a toast appears. Otherwise the fetched
			// rows replace the old ones, and the adapter redraws.
			if(!isCancelled()){
				if(result == null){
					Toast.makeText(CarServiceActivity.this,"服务器错误", Toast.LENGTH_SHORT).show();
					
				}else {
					mData.clear();
					mData.addAll(result);
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}
}
