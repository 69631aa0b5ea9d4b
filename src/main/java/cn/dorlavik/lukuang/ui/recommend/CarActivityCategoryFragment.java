/*
 * Shows a list screen for one catalog: the fragment inflates a layout holding a ListView and finds
 * that list once its activity exists. The catalog id is passed to the constructor, stored in the
 * arguments bundle under the key "id", and read back in onCreate. A nested AsyncTask sends a GET
 * request carrying the user id, the area code and that id, and parses the reply on the background
 * thread. Back on the main thread it shows an error toast when the parsed list is null.
 */
package cn.dorlavik.lukuang.ui.recommend;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import cn.dorlavik.lukuang.R;
import cn.dorlavik.lukuang.http.QHttpClient;
import cn.dorlavik.lukuang.info.JsonCatalogInfo;
import cn.dorlavik.lukuang.info.JsonStationTool;
import cn.dorlavik.lukuang.util.AppConfig;

import java.util.List;

/**
 * The catalog id arrives through the constructor and is kept in the fragment's arguments, from which
 * onCreate reads it into mId.
 */
public class CarActivityCategoryFragment extends Fragment{

	public static final String TAG = CarActivityCategoryFragment.class.getSimpleName();

	private int mId;
	private ListView  listView;
	/**
	 * Used by the framework when it recreates the fragment; the id comes back from the arguments.
	 */
	public CarActivityCategoryFragment() {
	}
	public CarActivityCategoryFragment(int id) {
		Bundle args = new Bundle();
		args.putInt("id", id);
		setArguments(args);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment's arguments must have been set, as the id constructor does. A bundle
		// without the key gives 0.
		mId = getArguments().getInt("id");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without the container as parent. The list inside it is looked up
		// later, in onActivityCreated.
		return inflater.inflate(R.layout.today_recommended_layout, null);
	};
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView() returns the layout that onCreateView produced, because that call has already
		// finished by this point.
		listView = (ListView) getView().findViewById(R.id.today_recommended_layout_listview);
	}
	private class LoadNetworkAsync extends AsyncTask<Void, Void, List<JsonCatalogInfo>>{


		@Override
		protected List<JsonCatalogInfo> doInBackground(Void... params) {

			QHttpClient client = new QHttpClient();
			String result = null;
			try {
				
				StringBuffer stringBuffer = new StringBuffer();
				// Parameters are added in the order user_id, adcode, catalog_id. Their values are
				// appended exactly as they are, with no URL encoding.
				stringBuffer.append("http://api.roadinfo.example/v3/catalog/items");
				stringBuffer.append("?user_id=").append(AppConfig.user_id);
				stringBuffer.append("&adcode=").append(AppConfig.adcode);
				stringBuffer.append("&catalog_id=").append(mId);
				result = client.httpGet(stringBuffer.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// When httpGet threw, result is still null here and goes to the parser as it is.
			List<JsonCatalogInfo> list = JsonStationTool.catalogfistcategory(result);
			return list;
		}
		@Override
		protected void onPostExecute(List<JsonCatalogInfo> result) {
			// A cancelled task does nothing. Otherwise only a null list leads to action, which is
			// the error toast.
			if(!isCancelled()){
				if(result == null){
					Toast.makeText(getActivity(),"服务器错误", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

}
