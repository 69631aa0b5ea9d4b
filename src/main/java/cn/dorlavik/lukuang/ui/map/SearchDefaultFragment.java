/*
 * Builds a plain ListView of fixed keyword strings and, on a tap, passes the tapped keyword to the
 * SearchActivity given through setDelegate.
 */
package cn.dorlavik.lukuang.ui.map;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Default search page: a list of common places for drivers. Tapping one searches for it through
 * the delegate.
 */
public class SearchDefaultFragment extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * List positions index straight into this array, so its order is the order shown, and
	 * onItemClick relies on that.
	 */
	private String[] mKeywords = { "加油站", "停车场", "洗车", "汽车维修", "餐厅", "酒店", "银行", "医院" };
	private SearchActivity mDelegate;

	public void setDelegate(SearchActivity delegate) {
		mDelegate = delegate;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = new ListView(getActivity());
		listView.setAdapter(new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_1, mKeywords));
		listView.setOnItemClickListener(this);
		return listView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Without a delegate set, taps do nothing.
		if (mDelegate != null) {
			mDelegate.searchPoint(mKeywords[position]);
		}
	}
}
