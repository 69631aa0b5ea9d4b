/*
 * Shows offline-cached downloads as an expandable list of albums, each opening to its media items,
 * and starts playback of a tapped item. onCreate reads all download records from MyOffDownLoadDao,
 * folds consecutive records that share an album id into AlbumBean groups, and hands that same list
 * to MyOfflintDownloadAdapter. A child tap copies the album and its whole media list into the
 * static AppPlayerConfig fields, then asks TSApplication to play the item's URL. A long press
 * offers to delete the pressed album, and a play-state broadcast receiver refreshes the list so
 * the red highlight follows playback.
 */
package cn.dorlavik.lukuang.ui.usercenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorlavik.lukuang.R;
import cn.dorlavik.lukuang.TSApplication;
import cn.dorlavik.lukuang.db.MyOffDownLoadDao;
import cn.dorlavik.lukuang.info.JsonMyOffDownLoadInfo;
import cn.dorlavik.lukuang.info.JsonStationTimelineItemInfo;
import cn.dorlavik.lukuang.util.AppPlayerConfig;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyOfflintDownloadActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemLongClickListener {
	private static final String TAG = "MyOfflintDownloadActivity";
	private BroadcastReceiver broadcastRecever;
	/**
	 * Album groups built once in onCreate; the adapter holds this same list, so removals made here
	 * show up after notifyDataSetChanged.
	 */
	private List<AlbumBean> mAlbums;
	private MyOfflintDownloadAdapter adapter;
	private ExpandableListView listView;
	MyOffDownLoadDao mDao;
	/**
	 * Flat download records in DAO order; the play-state receiver indexes into this list, not into
	 * mAlbums.
	 */
	private List<JsonMyOffDownLoadInfo> downloads;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_offlinedownload_layout);
		mDao = MyOffDownLoadDao.getInstance();
		downloads = mDao.fetchAllMyOffDowns();
		// Grouping only merges adjacent records, so records of one album must come back from the
		// DAO next to each other to form a single group.
		mAlbums = DownloadInfoToAlbumMedia(downloads);
		Log.d(TAG, "cache size:" + downloads.size() + ",albums size:"
				+ mAlbums.size());
		findViewById(R.id.back_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.title_text)).setText("离线缓存");
		listView = (ExpandableListView) findViewById(R.id.expand_list_view);
		listView.setOnItemLongClickListener(this);
		// The listener reads adapter only when a child is tapped, and by then onCreate has
		// assigned it further down.
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				AlbumBean bean = (AlbumBean) adapter.getGroup(groupPosition);
				// Built in the album's media order, so playlist index N is child N of this group,
				// which is what makes index = childPosition correct.
				List<JsonStationTimelineItemInfo> beans = Album2JsonStation(bean);
				AppPlayerConfig.binner = bean.banner;
				AppPlayerConfig.logo = bean.logo;
				AppPlayerConfig.name = bean.name;
				AppPlayerConfig.id = bean.id;
				// Clearing before addAll leaves the shared playlist holding exactly this album's
				// items and nothing from an earlier album.
				AppPlayerConfig.playList.clear();
				AppPlayerConfig.playList.addAll(beans);
				AppPlayerConfig.index = childPosition;
				// getStationTitle is called only after the album fields above have been assigned.
				AppPlayerConfig.title = AppPlayerConfig.getStationTitle();
				AppPlayerConfig.playType = 2;
				// 播放条
				MediaBean mMediaBean = (MediaBean) adapter.getChild(
						groupPosition, childPosition);
				// The child object is the same MediaBean whose converted item sits at
				// childPosition in the playlist.
				TSApplication.getApplication().playNetworkMusic(mMediaBean.url);
				return true;
			}
		});

		adapter = new MyOfflintDownloadAdapter(this, mAlbums);
		listView.setAdapter(adapter);
		// Passing null removes the default expand/collapse arrow from the group rows.
		listView.setGroupIndicator(null);
		broadcastRecever = new PlayerBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.dorlavik.tingshuo.player.playstatechanged");
		// From here on every play-state broadcast triggers a list refresh through
		// PlayerBroadcastReceiver.
		registerReceiver(broadcastRecever, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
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

	/**
	 * Starts a new AlbumBean each time the album id differs from the previous record's id,
	 * otherwise appends to the newest group. Example: records with album ids A, A, B, A give three
	 * groups, A with 2 medias, B with 1, then A again with 1.
	 */
	public List<AlbumBean> DownloadInfoToAlbumMedia(
			List<JsonMyOffDownLoadInfo> infos) {
		List<AlbumBean> albums = new ArrayList<AlbumBean>();
		String last_albumid = "";
		for (JsonMyOffDownLoadInfo info : infos) {
			String id = info.getAlbum_id();
			// compareTo is called on the record's album id, so that id must be non-null.
			if (id.compareTo(last_albumid) != 0) { // 没有
				last_albumid = id;
				AlbumBean album = new AlbumBean();
				album.logo = info.getAlbum_logo();
				album.id = info.getAlbum_id();
				album.banner = info.getAlbum_banner();
				album.name = info.getAlbum_name();
				albums.add(album);
				album.medias = new ArrayList<MediaBean>();
				MediaBean media = new MediaBean();
				media.id = info.getMedia_id();
				media.title = info.getMedia_title();
				media.singer = info.getMedia_singer();
				media.url = info.getMedia_Url();
				media.img = info.getMedia_img();
				album.medias.add(media);
			} else {
				// A repeated id always follows a record that created a group, so the list is
				// non-empty here and the last group is the matching album.
				AlbumBean album = albums.get(albums.size() - 1);
				MediaBean media = new MediaBean();
				media.id = info.getMedia_id();
				media.title = info.getMedia_title();
				media.singer = info.getMedia_singer();
				media.url = info.getMedia_Url();
				media.img = info.getMedia_img();
				album.medias.add(media);
			}

		}
		return albums;
	}

	// 磁带数据
	public class MediaBean {
		public String id;
		public String title;
		public String singer;
		public String url;
		public String img;
		public String media_type;
		public int is_downloaded;
		public int is_favorite;
	}

	// 把"电台"和"磁带"两种数据整合起来
	public class AlbumBean {
		public String name;
		public String id;
		public String banner;
		public String logo;
		public String type;
		/**
		 * Filled only in DownloadInfoToAlbumMedia, in record order; the adapter and
		 * Album2JsonStation both read it without a null check.
		 */
		public List<MediaBean> medias;
	}

	/**
	 * Moves the group indicator to a band near the right edge. Example: width 1080 at density 2.0
	 * gives bounds 1080 − 70 = 1010 to 1080 − 10 = 1070.
	 */
	private void setGroupIndicatorToRight() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		listView.setIndicatorBounds(width - getDipsFromPixel(35), width
				- getDipsFromPixel(5));
	}

	/**
	 * Multiplies by the display density and adds 0.5 before truncating to int, which rounds to the
	 * nearest whole value. Example: 35 at density 1.5 gives 52.5 + 0.5 = 53.
	 */
	public int getDipsFromPixel(float pixels) {
		// Get the screen's density scale
		final float scale = getResources().getDisplayMetrics().density;
		// Convert the dps to pixels, based on density scale
		return (int) (pixels * scale + 0.5f);
	}

	/**
	 * Makes one timeline item per media in list order, copying the media's own fields and the
	 * album's id, name and banner into each; the remaining arguments are empty strings or false.
	 */
	public List<JsonStationTimelineItemInfo> Album2JsonStation(AlbumBean album) {
		List<JsonStationTimelineItemInfo> beans = new ArrayList<JsonStationTimelineItemInfo>();
		for (MediaBean mediaBean : album.medias) {
			JsonStationTimelineItemInfo bean = new JsonStationTimelineItemInfo(
					mediaBean.title, mediaBean.singer, mediaBean.url,
					mediaBean.img, mediaBean.id, mediaBean.media_type, "", "",
					false, "", "", "", album.id, "", "", album.name, "",
					album.banner, "");
			beans.add(bean);
		}
		return beans;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		// getExpandableListPosition turns the flat row index into a packed position, and only its
		// group part is kept, so a long press on a child row targets the whole album. Returning
		// false reports the long press as not consumed.
		dialog(ExpandableListView.getPackedPositionGroup(listView.getExpandableListPosition(position)));
		return false;
	}

	/**
	 * position is a group index into mAlbums, captured when the dialog is built.
	 */
	private void dialog(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认删除吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The DAO call deletes the records by album id; the outcome decides which
						// toast is shown and whether the group is dropped from mAlbums.
						if (!mDao.deleteMyOffDown(mAlbums.get(position).id)) {
							Toast.makeText(MyOfflintDownloadActivity.this,
									"删除成功", Toast.LENGTH_SHORT).show();
							mAlbums.remove(position);
						} else {
							Toast.makeText(MyOfflintDownloadActivity.this,
									"删除失败", Toast.LENGTH_SHORT).show();
						}
						// Runs in both branches, so the list redraws whatever the delete result.
						adapter.notifyDataSetChanged();
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.create().show();
	}

	public class PlayerBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("cn.dorlavik.tingshuo.player.playstatechanged")) {
				// The "play_state" extra is read as an index into downloads; the -1 default for a
				// missing extra is rejected by the range check.
				int index = intent.getIntExtra("play_state", -1);
				if (downloads != null && index >= 0 && index < downloads.size()) {
					// Each album is compared with the album id of the record at that index, and
					// AppPlayerConfig.index is set on a match.
					for (AlbumBean album : mAlbums) {
						if (AppPlayerConfig.isCurrentPlayItem(downloads.get(index)
								.getAlbum_id(), album.id)) {
							AppPlayerConfig.index = index;
						}
					}
				}
				// Runs even when the index is out of range, so rows are redrawn against the
				// current player URL each time the broadcast arrives.
				adapter.notifyDataSetChanged();
			}
		}
	}
}
