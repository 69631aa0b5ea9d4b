/*
 * Shows the FM stations stored on the device and lets the user scan for new ones or tune to one.
 * onActivityCreated loads fmlocals from FmLocalDao, binds the list to FmLocalListAdapter and
 * registers a receiver for three seek broadcasts. The search button starts the scan on a
 * background thread through TSApplication.player. Each frequency found arrives as a broadcast and
 * is inserted into the DAO if new, and updateFmList then reloads the whole list from the DAO. The
 * isSearching flag decides whether the header shows progress or a station count, and the receiver
 * registered here must stay paired with the unregister in onDestroy.
 */
package cn.dorlavik.lukuang.ui.recommend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorlavik.lukuang.R;
import cn.dorlavik.lukuang.TSApplication;
import cn.dorlavik.lukuang.db.FmLocalDao;
import cn.dorlavik.lukuang.info.JsonRadioFmInfo;

import java.util.ArrayList;
import java.util.List;

public class FmLocalFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	public static final String TAG = "FmLocalFragment";
	private ListView listView;
	private FmLocalListAdapter mAdapter;
	private Button btnSearch;
	private FmLocalDao fmdao;
	/**
	 * The adapter holds this same list object, so it is cleared and refilled in place; assigning a
	 * new list would leave the adapter showing the old one.
	 */
	private List<JsonRadioFmInfo> fmlocals;
	private ViewGroup titleView;
	private ProgressBar progress;
	private TextView txtView;
	/**
	 * Set when a scan starts and again on each found frequency, cleared on completion or error;
	 * read only by updateFmList to pick the header text.
	 */
	private boolean isSearching = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fmlocal_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		fmlocals = new ArrayList<JsonRadioFmInfo>();
		fmdao = new FmLocalDao();
		// Saved rows are copied in before the adapter is built, so the first draw already shows
		// stored stations.
		List<JsonRadioFmInfo> infos = fmdao.fetchAllFmLocals();
		if (!infos.isEmpty()) {
			fmlocals.addAll(infos);
		}
		View view = getView();
		listView = (ListView) view.findViewById(R.id.fmlocal_listview);
		mAdapter = new FmLocalListAdapter(getActivity(), fmlocals);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);

		titleView = (ViewGroup) view.findViewById(R.id.fm_list_title);
		titleView.setVisibility(View.VISIBLE);
		btnSearch = (Button) titleView.findViewById(R.id.fm_search_btn);
		btnSearch.setEnabled(true);
		btnSearch.setOnClickListener(this);
		progress = (ProgressBar) titleView.findViewById(R.id.search_progress);
		txtView = (TextView) titleView.findViewById(R.id.search_content);

		// The header starts with the count of saved stations, e.g. five stored rows give
		// search_fm_result formatted with 5.
		String searchStr = String.format(
				getString(R.string.search_fm_result), fmlocals.size());
		txtView.setText(searchStr);

		// 注册广播接收
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.andlisoft.playsync.player.SEEK_SIGNLE_FREQUENCY");
		filter.addAction("com.andlisoft.playsync.player.SEEK_FM_STATION_COMPLETE");
		filter.addAction("com.andlisoft.playsync.player.SEEK_FM_ERROR");
		// Registered on the hosting activity; onDestroy unregisters this same receiver object.
		getActivity().registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(receiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fm_search_btn:
			AudioManager am = (AudioManager) getActivity().getSystemService(
					Context.AUDIO_SERVICE);
			// 判断收音机是否安装(耳机)
			if (am.isWiredHeadsetOn()) {
				autoSearchFm();
				// The button stays disabled until a later broadcast runs updateFmList, which
				// enables it again, so a second scan can't start meanwhile.
				v.setEnabled(false);
			} else {
				Toast.makeText(getActivity(), "请插入耳机", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		AudioManager am = (AudioManager) getActivity().getSystemService(
				Context.AUDIO_SERVICE);
		// 判断收音机是否安装(耳机)
		if (!am.isWiredHeadsetOn()) {
			Toast.makeText(getActivity(), "请插入耳机", Toast.LENGTH_SHORT).show();
		} else {
			// position indexes fmlocals directly because the adapter serves this same list.
			JsonRadioFmInfo info = fmlocals.get(position);
			info.setPlaying(true);
			String freq = info.getFm();
			if (!TextUtils.isEmpty(freq)) {
				// The stored frequency text is parsed as an integer, e.g. "1017" becomes 1017 and
				// goes to playFmRadio; an empty value is only logged.
				int nfreq = Integer.valueOf(freq);
				Log.d(TAG, "click fm radio:" + freq);
				TSApplication.player.playFmRadio(nfreq);
			} else {
				Log.d(TAG, "freq is empty");
			}
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.andlisoft.playsync.player.SEEK_SIGNLE_FREQUENCY")) {
				// Setting the flag here keeps the header in searching state while results keep
				// arriving.
				isSearching = true;
				// A broadcast without the extra yields 0, which is handled like any other
				// frequency.
				int freq = intent.getIntExtra("frequency", 0);
				Log.d(TAG, "receive freq:" + freq);
				// Frequencies already stored are skipped, so the list is reloaded only when the
				// DAO gained a row.
				if (!fmdao.isFmLocalExist(freq)) {
					// Only the frequency field is filled; the other two fields are empty strings.
					JsonRadioFmInfo info = new JsonRadioFmInfo("", "", String
							.valueOf(freq));
					fmdao.insertFmLocal(info);
					updateFmList();
				}
			} else if (action
					.equals("com.andlisoft.playsync.player.SEEK_FM_STATION_COMPLETE")) {
				// Clearing the flag before updateFmList makes the header switch to the count and
				// hides the progress bar.
				isSearching = false;
				updateFmList();
			} else if (action.equals("com.andlisoft.playsync.player.SEEK_FM_ERROR")) {
				Toast.makeText(getActivity(), "搜索失败，请重试", Toast.LENGTH_LONG)
						.show();
				isSearching = false;
				updateFmList();
			}
		}
	};

	/**
	 * 自动搜索台
	 */
	private void autoSearchFm() {
		isSearching = true;
		progress.setVisibility(View.VISIBLE);
		txtView.setText(R.string.search_fm_list);
		// seekFmList runs off the UI thread; its results come back only through the broadcasts
		// handled by receiver.
		new Thread() {
			public void run() {
				TSApplication.player.seekFmList();
			};
		}.start();
	}

	/**
	 * Rebuilds fmlocals from the DAO rather than appending, so the list mirrors the stored rows.
	 * It also re-enables the search button, sets the header from isSearching, and hides the
	 * ListView when no rows exist.
	 */
	private void updateFmList() {
		fmlocals.clear();
		List<JsonRadioFmInfo> infos = fmdao.fetchAllFmLocals();
		if (!infos.isEmpty()) {
			fmlocals.addAll(infos);
		}
		mAdapter.notifyDataSetChanged();
		btnSearch.setEnabled(true);
		if (isSearching) {
			txtView.setText(R.string.search_fm_list);
			progress.setVisibility(View.VISIBLE);
		} else {
			String searchStr = String.format(
					getString(R.string.search_fm_result), fmlocals.size());
			txtView.setText(searchStr);
			progress.setVisibility(View.GONE);
		}

		if (fmlocals.size() == 0) {
			listView.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.VISIBLE);
		}
	}
}
