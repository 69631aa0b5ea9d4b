/*
 * Shows the current user's station board posts in a list and opens a post's content screen on tap.
 * onCreate binds an empty list to the adapter, then starts LoadNetworkAsync. On a background
 * thread, the task fetches the posts for AppConfig.user_id and parses them with JsonStationTool.
 * Back on the UI thread, it replaces the list contents and refreshes the adapter. Tapping a row
 * passes its post id, station name, station id and content to StationBbsContentActivity as extras.
 */
package cn.dorlavik.lukuang.ui.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.dorlavik.lukuang.R;
import cn.dorlavik.lukuang.http.QHttpClient;
import cn.dorlavik.lukuang.info.JsonMyStationUserBbsInfo;
import cn.dorlavik.lukuang.info.JsonStationTool;
import cn.dorlavik.lukuang.ui.chat.StationBbsContentActivity;
import cn.dorlavik.lukuang.util.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class MyStationUserBbsActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	private ArrayList<JsonMyStationUserBbsInfo> mData;
	private MyStationUserBbsAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.station_user_bbs_layout);
		
		findViewById(R.id.back_btn).setOnClickListener(this);
		
		// The adapter is built on this same list object, so onPostExecute fills it in place
		// instead of handing the adapter a new list.
		mData = new ArrayList<JsonMyStationUserBbsInfo>();
		
		ListView listView = (ListView)findViewById(R.id.list_view);
		listView.setOnItemClickListener(this);
		
		mAdapter = new MyStationUserBbsAdapter(this, mData);
		listView.setAdapter(mAdapter);
		
		new LoadNetworkAsync().execute();
	}
	
	private class LoadNetworkAsync extends AsyncTask<Void, Void, List<JsonMyStationUserBbsInfo>>
	{

		@Override
		protected List<JsonMyStationUserBbsInfo> doInBackground(Void... params)
		{
			QHttpClient client = new QHttpClient();
			String result = null;
			try
			{
				StringBuffer buff = new StringBuffer();
				buff.append("http://api.routeapp.example/v3/station/userbbs?user_id=" + AppConfig.user_id);
				
				String url = buff.toString();
				// A failed request is only printed. result then stays null and is still passed to
				// the parser.
				result = client.httpGet(url);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			return JsonStationTool.MyStationUserBbs(result);
		}

		@Override
		protected void onPostExecute(List<JsonMyStationUserBbsInfo> result)
		{
			// The fetched posts replace the whole list rather than being appended, and nothing is
			// shown if the task was cancelled.
			if(!isCancelled())
			{
				mData.clear();
				mData.addAll(result);
				mAdapter.notifyDataSetChanged();
			}
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		Intent aintent = new Intent(this, StationBbsContentActivity.class);
		// Positions index mData directly because the adapter was built on the same list.
		aintent.putExtra("id", mData.get(position).getId());
		aintent.putExtra("name", mData.get(position).getStation_name());
		aintent.putExtra("station_id", mData.get(position).getStation_id());
		aintent.putExtra("content", mData.get(position).getContent());
		startActivity(aintent);
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.back_btn:
			finish();
			break;

		default:
			break;
		}
		
	}
	
	
}
