/*
 * Shows a station's timeline items in an expandable list, lets the user pick which ones to
 * download, and starts a download service for each pick. The adapter and the dialog share
 * mSelectSet, a set of item titles, and dao_info, the records already in the offline-download
 * table. Button clicks post DOWN or SELECT to a static handler instead of acting at once: SELECT
 * fills the set and DOWN walks it. Broadcasts from outside the dialog update the select-all box
 * while it is shown.
 */
package cn.dorlavik.lukuang.ui.widget;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import cn.dorlavik.lukuang.R;
import cn.dorlavik.lukuang.db.MyOffDownLoadDao;
import cn.dorlavik.lukuang.info.JsonMyOffDownLoadInfo;
import cn.dorlavik.lukuang.info.JsonStationInfo;
import cn.dorlavik.lukuang.info.JsonStationTimelineItemInfo;
import cn.dorlavik.lukuang.ui.recommend.OfflineDownloadAdapter;
import cn.dorlavik.lukuang.util.FileUtil;

import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 离线下载dialog
 */
public class OfflineDownDialog extends Dialog implements
		android.view.View.OnClickListener, AdapterView.OnItemClickListener {

	private ActionSlideExpandableListView listview;// 对话框的listvierw
	/**
	 * Items are matched to selections only by title, so two items with the same title are
	 * selected, downloaded and stored together.
	 */
	private ArrayList<JsonStationTimelineItemInfo> mData;// 数据的data数组
	private OfflineDownloadAdapter mAdatper;// 适配器
	private ImageView mAllCheck;// 全选。。

	private boolean mAllSelected = false;// 判断全选的变量
	public ImageView mCannel;// 取消按钮
	public ImageView mSure;// 确定按钮
	/**
	 * Keyed by title and passed to the adapter, so both read and change the same set.
	 */
	public Set<String> mSelectSet;// 要下载的歌曲的名字
	private static final int DOWN = 1;// 下载选中的歌曲
	private static final int SELECT = 2;// 判断全选选框的状态
	private Broadcast mBroadcast;// 广播接收者
	// 电台信息
	private JsonStationInfo jsonStationInfoRef;
	Context context;
	// 数据库接口引用
	MyOffDownLoadDao dao;
	/**
	 * Loaded once in onCreate; records inserted by DOWN are not added back to it.
	 */
	List<JsonMyOffDownLoadInfo> dao_info;

	/**
	 * Static and reassigned on each onCreate, so it points at the handler of the newest dialog and
	 * the fields that handler uses.
	 */
	public static Handler handler;

	public OfflineDownDialog(Context context,
			ArrayList<JsonStationTimelineItemInfo> data, int theme) {
		super(context, theme);
		this.context = context;
		this.mData = data;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.offline_download_layout);
		// 我的离线任务数据库中...
		dao = MyOffDownLoadDao.getInstance();
		dao_info = dao.fetchAllMyOffDowns();
		mSelectSet = new HashSet<String>();
		listview = (ActionSlideExpandableListView) findViewById(R.id.list_view);
		listview.setOnItemClickListener(this);
		mAdatper = new OfflineDownloadAdapter(context, mData, mSelectSet,
				dao_info);

		mAllCheck = (ImageView) this.findViewById(R.id.checkBox1);
		mAllCheck.setOnClickListener(this);

		mCannel = (ImageView) this.findViewById(R.id.offline_download_cancel);
		mCannel.setOnClickListener(this);

		mSure = (ImageView) this.findViewById(R.id.offline_download_sure);
		mSure.setOnClickListener(this);

		listview.setAdapter(mAdatper);

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DOWN:
					// For each selected item, starts the service with its media URL and a path
					// made of the cache music directory plus the title. It then stores a record
					// with the current time, the station from setJsonStationInfo and the item.
					for (int i = 0; i < mData.size(); i++) {
						JsonStationTimelineItemInfo item = mData.get(i);
						if (mSelectSet.contains(item.getTitle())) {
							String filePath = String.format("%s/%s",
									FileUtil.getCacheMusicDir(),
									item.getTitle());
							Intent serverintent = new Intent();
							serverintent
									.setAction("com.tingshuo.service.CatalogFistCategory");
							// 启动下载服务，传入歌曲地址和保存路径
							serverintent.putExtra("url", item.getMediaUrl());
							serverintent.putExtra("destpath", filePath);
							context.startService(serverintent);
							dao.insertMyOffDown(new JsonMyOffDownLoadInfo(
									System.currentTimeMillis(),
									jsonStationInfoRef, item));
						}
					}
					dismiss();
					break;
				case SELECT:
					// Example: with 5 items of which 2 titles are already stored, the set first
					// gets all 5 and then loses those 2. count is then 2, so the box stays
					// unchecked and mAllSelected stays false. The box is checked only when no
					// title is already stored.
					for (int i = 0; i < mData.size(); i++) {
						mSelectSet.add(mData.get(i).getTitle());
					}
					int count = 0;
					for (int i = 0; i < dao_info.size();i++) {
						String dao_title = dao_info.get(i).getMedia_title();
						if(mSelectSet.contains(dao_title)){
							mSelectSet.remove(dao_title);
							count++;
						}
					}
					if(count==0){
						mAllCheck
						.setImageResource(R.drawable.btn_checkbox_selected);
						mAllSelected =true;
					}else{
						mAllCheck
						.setImageResource(R.drawable.btn_checkbox);
						mAllSelected = false;
					}
					mAdatper.notifyDataSetChanged();
					break;
				}

			}
		};

	}

	@Override
	protected void onStart() {
		super.onStart();
		// These broadcasts reset or confirm the select-all box. The receiver is registered on the
		// context given to the constructor while the dialog shows, and unregistered in onStop.
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.dorlavik.tingshuo.action.all_offline_download");
		filter.addAction("cn.dorlavik.tingshuo.action.is_all_true");
		mBroadcast = new Broadcast();
		context.registerReceiver(mBroadcast, filter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		context.unregisterReceiver(mBroadcast);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.checkBox1:
			if (!mAllSelected) {
				// SELECT runs later on the handler, so this notify still sees the
				// old set. The handler notifies again after filling it.
				handler.sendEmptyMessage(SELECT);
				// Shown on every select-all request, whatever the handler later finds.
				Toast.makeText(context, "没有选中为已缓存的歌曲", Toast.LENGTH_SHORT).show();
				mAdatper.notifyDataSetChanged();
			} else {
				// With mAllSelected true, the click clears the set, resets the box and also closes
				// the dialog.
				mSelectSet.clear();
				mAllSelected = false;
				mAllCheck.setImageResource(R.drawable.btn_checkbox);
				dismiss();
			}
			break;
		case R.id.offline_download_cancel:
			dismiss();
			break;
		case R.id.offline_download_sure:
			// On DOWN the handler starts the downloads, then dismisses the dialog.
			handler.sendEmptyMessage(DOWN);
			Toast.makeText(context, "正在为您缓存至个人中心...", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	/*
	 * 广播接受者。。。
	 */
	private class Broadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action
					.equals("cn.dorlavik.tingshuo.action.all_offline_download")) {
				// Resets both the flag and the box, so the next select-all click posts SELECT
				// again.
				mAllSelected = false;
				mAllCheck.setImageResource(R.drawable.btn_checkbox);
			}
			// Checks the box only when every item is selected; mAllSelected is left unchanged.
			if (action.equals("cn.dorlavik.tingshuo.action.is_all_true")) {
				if (mSelectSet.size() == mData.size()) {
					mAllCheck.setImageResource(R.drawable.btn_checkbox_selected);
				}
			}
		}

	}

	/**
	 * Does nothing; item clicks change no state in this dialog.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int positon,
			long id) {
	}

	/**
	 * Must be called before the confirm click, or DOWN stores records with a null station.
	 */
	public void setJsonStationInfo(JsonStationInfo station) {
		this.jsonStationInfoRef = station;
	}

}
