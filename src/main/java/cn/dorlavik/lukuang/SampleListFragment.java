/*
 * Fills a list with fixed menu labels and starts the matching activity when a row is tapped.
 */
package cn.dorlavik.lukuang;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.dorlavik.lukuang.ui.map.SearchActivity;
import cn.dorlavik.lukuang.ui.recommend.CarProblemSearchActivity;
import cn.dorlavik.lukuang.ui.usercenter.MyPlayHistoryActivity;
import cn.dorlavik.lukuang.ui.usercenter.MyPoiCollectionActivity;
import cn.dorlavik.lukuang.ui.usercenter.MyStationUserBbsActivity;
import cn.dorlavik.lukuang.ui.usercenter.OfflineMapManagerAcitivty;

/**
 * Right sliding menu: one row per screen, mNames[i] opens mScreens[i].
 */
public class SampleListFragment extends ListFragment {
	/**
	 * mNames and mScreens are parallel arrays: the label at index i opens the class at index i, so
	 * a new entry must go into both at the same place, or rows open the wrong screen.
	 */
	private String[] mNames = { "播放历史", "地点收藏", "我的帖子", "离线地图", "搜索", "车辆问题诊断" };
	private Class<?>[] mScreens = { MyPlayHistoryActivity.class, MyPoiCollectionActivity.class,
			MyStationUserBbsActivity.class, OfflineMapManagerAcitivty.class, SearchActivity.class,
			CarProblemSearchActivity.class };

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setListAdapter(new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_1, mNames));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// position is the row index in mNames; if mScreens is shorter, a tap on the extra row
		// throws ArrayIndexOutOfBoundsException.
		startActivity(new Intent(getActivity(), mScreens[position]));
	}
}
