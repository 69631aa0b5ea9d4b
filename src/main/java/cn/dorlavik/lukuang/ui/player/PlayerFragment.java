/*
 * Runs the player screen, showing the current station or track, a play button, a favorite toggle,
 * a voice switch, a seek bar and a panel for recorded traffic reports. It reads and writes
 * playback state through the static AppPlayerConfig and TSApplication.player, and saves settings
 * through AppConfig. After onActivityCreated binds the views it installs a static Handler and
 * starts a thread that posts a message every 2 seconds, and the Handler updates the seek bar or
 * the FM marker on the main thread. Favorite changes are saved at once and rolled back if the
 * async request fails. The record button pauses playback, and a category click in RecordingView
 * submits the clip.
 */
package cn.dorlavik.lukuang.ui.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorlavik.lukuang.AppMainFragment;
import cn.dorlavik.lukuang.R;
import cn.dorlavik.lukuang.TSApplication;
import cn.dorlavik.lukuang.TSMainActivity;
import cn.dorlavik.lukuang.async.FavoritesCreateAsync;
import cn.dorlavik.lukuang.async.FavoritesRemoveAsync;
import cn.dorlavik.lukuang.async.SubmitDisconteAsync;
import cn.dorlavik.lukuang.db.MyCollectionDao;
import cn.dorlavik.lukuang.ui.recommend.MusicDetailActivity;
import cn.dorlavik.lukuang.ui.recommend.StationDetailActivity;
import cn.dorlavik.lukuang.ui.setting.UserLogInActivity;
import cn.dorlavik.lukuang.ui.widget.FollowImage;
import cn.dorlavik.lukuang.ui.widget.RecordingView;
import cn.dorlavik.lukuang.ui.widget.SwitchButton;
import cn.dorlavik.lukuang.util.AppConfig;
import cn.dorlavik.lukuang.util.AppPlayerConfig;
import cn.dorlavik.lukuang.util.RecordingUtil;
import cn.dorlavik.tingshuo.player.TingShuoPlayer;

import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Views, async tasks and RecordingUtil all call back into this one object, and each callback works
 * on the views bound in onActivityCreated.
 */
public class PlayerFragment extends Fragment implements View.OnClickListener,
		FavoritesCreateAsync.OnFavoritesCreateAsyncListener, FavoritesRemoveAsync.OnFavoritesRemoveAsyncListener,
		SwitchButton.OnSwitchButtonClickListener, FollowImage.OnImageViewClickListener,
		RecordingUtil.OnRecordingListener, SubmitDisconteAsync.OnSubmitDisconteListener,
		RecordingView.OnRecordingViewClickListener {
	AppConfig appConfig;
	private static final String TAG = "PlayerFragment";
	private TextView mStatinName;
	private TextView mMusicSoruce;
	private FollowImage favoriteImage;
	private SwitchButton mVoiceBtn;
	private RecordingUtil mRecordingUtil;
	private RecordingView mRecordingView;
	private ImageView mChatImage;
	/**
	 * Starting favorite state: false for Radio, otherwise AppConfig.isFollow(). The next-track
	 * branch of onClick uses a local variable of the same name instead.
	 */
	boolean followBoolean;
	private ImageView mMusicPlayer;
	private ImageView logoImage;
	private ImageView mMovered;
	private AppMainFragment mFragment;
	private MyCollectionDao mMyCollectionDao;
	private List<MarkerOptions> mTrafficDiscontents;
	private static final int TIME_INTTERVAL_BETWEEN = 30000;
	private SeekBar mSeekBar;
	/**
	 * Static so the polling thread and the seek bar listener can reach it. initHandler replaces it
	 * each time onActivityCreated runs, so messages go to the Handler of the latest call.
	 */
	public static Handler handler;
	public static final int WHAT_SEEK = 1;
	public static final int WHAT_SEEKBAR = 2;
	public static final int FM = 3;
	/**
	 * Seek bar progress taken when the thumb is released and read by the WHAT_SEEK branch; both
	 * happen on the main thread.
	 */
	private int seekbarToch;
	private Animation mAnimation;
	/**
	 * Volatile because onDestroy writes it on the main thread while MyThread reads it. The loop
	 * tests it before sleeping, so one more message can be posted after it turns false.
	 */
	private volatile boolean mPolling = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// With no parent given, the root's layout attributes are not resolved against container;
		// the views are found later through getView() in onActivityCreated.
		View view = inflater.inflate(R.layout.station_player_layout, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "onActivityCreated...");

		View view = getView();
		mMyCollectionDao = new MyCollectionDao();
		appConfig = AppConfig.getInstance(this.getActivity());
		logoImage = (ImageView) view
				.findViewById(R.id.station_player_station_image);
		mStatinName = (TextView) view.findViewById(R.id.station_player_station_name);
		mChatImage = (ImageView) view.findViewById(R.id.station_player_record);
		mChatImage.setOnClickListener(this);
		mMusicSoruce = (TextView) view
				.findViewById(R.id.station_player_music_source);
		mRecordingView = (RecordingView) view.findViewById(R.id.recording_view);
		mRecordingView.setOnRecordingViewClickListener(this);
		mTrafficDiscontents = new ArrayList<MarkerOptions>();

		favoriteImage = (FollowImage) view
				.findViewById(R.id.station_player_like);
		// Radio entries cannot be favorites, so the toggle starts off for them whatever AppConfig
		// holds.
		if (AppPlayerConfig.type == AppPlayerConfig.Radio) {
			followBoolean = false;
		} else {
			followBoolean = AppConfig.getInstance(this.getActivity())
					.isFollow();
		}
		favoriteImage.setImageResource(
				R.drawable.button_playingchannel_removefavorite,
				R.drawable.button_playingchannel_addfavorite);
		favoriteImage.setFollow(followBoolean);
		favoriteImage.setOnImageViewClickListener(this);

		mVoiceBtn = (SwitchButton) view.findViewById(R.id.station_player_chat);
		// Read from AppConfig each time the view is created; OnSwitchButtonClick saves changes to
		// it.
		boolean voiceBtnIsOpen = AppConfig.getInstance(this.getActivity())
				.isAutoOpenRouteTrafficcInfo();
		mVoiceBtn.setImageResource(R.drawable.btn_playing_view_tts,
				R.drawable.ico_btn_tts_on);
		mVoiceBtn.setOpen(voiceBtnIsOpen);
		mVoiceBtn.setOnSwitchButtonClickListener(this);

		view.findViewById(R.id.station_player_liebiao).setOnClickListener(this);
		view.findViewById(R.id.station_player_personal).setOnClickListener(
				this);
		// This id also has the SwitchButton listener, and onClick has no case for it, so the click
		// falls to default.
		view.findViewById(R.id.station_player_chat).setOnClickListener(this);
		view.findViewById(R.id.station_player_station_image)
				.setOnClickListener(this);
		mMusicPlayer = (ImageView) view
				.findViewById(R.id.station_player_player);
		mMusicPlayer.setOnClickListener(this);
		view.findViewById(R.id.station_player_player_next).setOnClickListener(
				this);
		TSApplication.asyncLoadImage(AppPlayerConfig.logo, logoImage);
		Log.d(TAG, "onActivityCreated!!!");

		mSeekBar = (SeekBar) view.findViewById(R.id.seekbar1);
		mMovered = (ImageView) view.findViewById(R.id.movered);
		// setFillAfter keeps the last frame of fm_move after it ends, so the marker stays put
		// until the WHAT_SEEKBAR branch clears it.
		mAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fm_move);
		mAnimation.setFillAfter(true);

		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Only Station content can seek. The WHAT_SEEKBAR branch sets max to the duration
				// and progress to the current position, so the released progress is a position in
				// the player's own units and goes straight to seek().
				if (AppPlayerConfig.type == AppPlayerConfig.Station) {
					seekbarToch = mSeekBar.getProgress();
					handler.sendEmptyMessage(WHAT_SEEK);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

			}
		});

		// Must run before the thread starts and before any seek bar release, since both send
		// through the static handler.
		initHandler();
		// A new polling thread starts every time this method runs; onDestroy ends it.
		new MyThread().start();
	}


	// Every 2 seconds asks the handler to refresh the seek bar or the FM animation
	class MyThread extends Thread {

		@Override
		public void run() {
			while (mPolling) {
				try {
					// An interrupt is only logged. The loop keeps running while mPolling is true.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// The type is checked on every tick, so a switch between Station and Radio changes
				// the message without a new thread.
				if (AppPlayerConfig.type == AppPlayerConfig.Station) {
					handler.sendEmptyMessage(WHAT_SEEKBAR);

				} else if (AppPlayerConfig.type == AppPlayerConfig.Radio) {
					handler.sendEmptyMessage(FM);
				}

			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The loop ends after its current sleep, which is up to 2 seconds later.
		mPolling = false;
	}

	/**
	 * Must be called before the list button is clicked, because that case calls
	 * mFragment.hidePlayFragment().
	 */
	public void setAppMainFragment(AppMainFragment fragment) {
		mFragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Activity activity = this.getActivity();

		// Clicks do nothing unless the host is TSMainActivity.
		if (activity != null && activity instanceof TSMainActivity) {
			TSMainActivity mainActivity = (TSMainActivity) activity;
			Intent aintent = new Intent();
			switch (v.getId()) {
			case R.id.station_player_liebiao:
				mFragment.hidePlayFragment();
				break;
			case R.id.station_player_personal:
				mainActivity.showMenu();
				break;
			// RecordingUtil is made on first use and then reused. Playback pauses while recording,
			// and the RecordingView handlers resume it with playContinue.
			case R.id.station_player_record: {
				if (mRecordingUtil == null)
					mRecordingUtil = RecordingUtil.newRecordingUtil(this);
				mRecordingUtil.start();
				mRecordingView.setVisibility(View.VISIBLE);
				((TSApplication) getActivity().getApplication()).playPause();
				break;
			}
			case R.id.station_player_player:
				// When not playing, the stream is started again from its URL with
				// playNetworkMusic, not resumed. Radio uses radioUrl and other types use
				// getPlayerUrl().
				if (TSApplication.player.isPlaying()) {
					mMusicPlayer
							.setImageResource(R.drawable.button_playingchannel_play);
					TSApplication.player.playPause();
				} else {
					mMusicPlayer
							.setImageResource(R.drawable.button_playingchannel_pause);
					if (AppPlayerConfig.type == AppPlayerConfig.Radio) {
						TSApplication.player
								.playNetworkMusic(AppPlayerConfig.radioUrl);
					} else {
						TSApplication.player
								.playNetworkMusic(AppPlayerConfig.getPlayerUrl());
					}
				}
				break;
			case R.id.station_player_player_next:
				if (AppPlayerConfig.type == AppPlayerConfig.Radio) {
					Toast.makeText(getActivity(), "抱歉，网络电台，无法下一曲",
							Toast.LENGTH_SHORT).show();
				} else {
					// When the player reports the last record, AppPlayerConfig switches to random
					// station info before the next URL is read. Playback stops first, then the
					// next URL plays, then the title is refreshed.
					if (TSApplication.player.isPlayLastRecord()) {
						AppPlayerConfig.setToRandomStationInfo();
					}
					TSApplication.player.playStop();
					String url = AppPlayerConfig.getNextPlayerUrl();
					TSApplication.player.playNetworkMusic(url);
					String name = AppPlayerConfig.getStationTitle();

					AppPlayerConfig.title = name;
					mMusicSoruce.setText(name);

					// The follow flag comes from the playlist entry at AppPlayerConfig.index after
					// getNextPlayerUrl has run. It is copied into AppConfig and read back to set
					// the icon.
					appConfig.setFollow(AppPlayerConfig.playList
							.get(AppPlayerConfig.index).getIsFollow());
					boolean followBoolean = AppConfig.getInstance(
							this.getActivity()).isFollow();
					favoriteImage.setImageResource(
							R.drawable.button_playingchannel_removefavorite,
							R.drawable.button_playingchannel_addfavorite);
					favoriteImage.setFollow(followBoolean);
				}
				break;
			// Opens a detail screen by type: Station goes to MusicDetailActivity, and Radio goes
			// to StationDetailActivity with the stream URL as well. Any other type does nothing.
			case R.id.station_player_station_image:
				if (AppPlayerConfig.type == AppPlayerConfig.Station) {
					aintent = new Intent(mainActivity,
							MusicDetailActivity.class);
					aintent.putExtra("id", AppPlayerConfig.id);
					aintent.putExtra("is_follow", AppPlayerConfig.rootIsFollow);
					startActivity(aintent);
				} else if (AppPlayerConfig.type == AppPlayerConfig.Radio) {
					aintent = new Intent(mainActivity,
							StationDetailActivity.class);
					aintent.putExtra("id", AppPlayerConfig.id);
					aintent.putExtra("is_follow", AppPlayerConfig.rootIsFollow);
					aintent.putExtra("playurl", AppPlayerConfig.radioUrl);
					startActivity(aintent);
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Takes a PlayStatus ordinal, not the enum. For example buffering.ordinal() shows the loading
	 * drawable with a spinning animation until a later call with playing.ordinal() clears it and
	 * shows pause. Inactive and error states show play, and played changes nothing.
	 */
	public void setUIData(int playStatus) {
		mStatinName.setText(AppPlayerConfig.name);
		mMusicSoruce.setText(AppPlayerConfig.title);
		if (!TextUtils.isEmpty(AppPlayerConfig.logo)) {
			TSApplication.asyncLoadImage(AppPlayerConfig.logo, logoImage);
		}

		if (playStatus == TingShuoPlayer.PlayStatus.paused.ordinal()
				|| playStatus == TingShuoPlayer.PlayStatus.stoping.ordinal()
				|| playStatus == TingShuoPlayer.PlayStatus.stopped.ordinal()
				|| playStatus == TingShuoPlayer.PlayStatus.play_error.ordinal()
				|| playStatus == TingShuoPlayer.PlayStatus.prepare_error
						.ordinal()
				|| playStatus == TingShuoPlayer.PlayStatus.idle.ordinal()) {
			mMusicPlayer.clearAnimation();
			mMusicPlayer.setImageResource(R.drawable.button_playingchannel_play);
		} else if (playStatus == TingShuoPlayer.PlayStatus.playing.ordinal()) {
			mMusicPlayer.clearAnimation();
			mMusicPlayer
					.setImageResource(R.drawable.button_playingchannel_pause);
		} else if (playStatus == TingShuoPlayer.PlayStatus.buffering.ordinal()
				|| playStatus == TingShuoPlayer.PlayStatus.preparing.ordinal()) {
			mMusicPlayer.setImageResource(R.drawable.loading);
			mMusicPlayer.startAnimation(AnimationUtils.loadAnimation(
					getActivity(), R.anim.loading));

		} else if (playStatus == TingShuoPlayer.PlayStatus.played.ordinal()) {
		}

	}

	@Override
	public void onFavoritesRemoveAsync(Object tag, String stationId,
			String mediaId, boolean isSuccess) {
		// The click had already saved false, so a failure puts true back.
		if (!isSuccess) {
			restoreFollow(true);
			Toast.makeText(getActivity(), "取消收藏失败", Toast.LENGTH_SHORT).show();
			return;
		}
		// Updating the playlist entry makes the next-track branch read the right follow state for
		// this item.
		AppPlayerConfig.playList.get(AppPlayerConfig.index).setIsFollow(false);
		Toast.makeText(getActivity(), "取消收藏成功", Toast.LENGTH_SHORT).show();
		return;
	}

	@Override
	public void onFavoritesCreateAsync(Object tag, String stationId,
			String mediaId, boolean isSuccess) {
		// The click had already saved true, so a failure puts false back.
		if (!isSuccess) {
			restoreFollow(false);
			Toast.makeText(getActivity(), "添加收藏失败", Toast.LENGTH_SHORT).show();
			return;
		}
		AppPlayerConfig.playList.get(AppPlayerConfig.index).setIsFollow(true);
		Toast.makeText(getActivity(), "添加收藏成功", Toast.LENGTH_SHORT).show();
		return;
	}

	/**
	 * Puts back the follow state that a failed request changed.
	 */
	private void restoreFollow(boolean isFollow) {
		favoriteImage.setFollow(isFollow);
		appConfig.setFollow(isFollow);
		appConfig.saveAppConfig();
	}

	@Override
	public void OnSwitchButtonClick(View v, boolean isOpen) {
		// Saves the opposite of isOpen and persists it at once.
		appConfig.setAutoOpenRouteTrafficcInfo_player(!isOpen);
		appConfig.saveAppConfig();
	}

	/**
	 * Changes only the view; nothing is saved.
	 */
	public void setIsTrafficeAudioPlayBtn(boolean isOpen) {
		mVoiceBtn.setOpen(isOpen);
	}

	/**
	 * Radio always shows as not followed; the view changes but AppConfig does not.
	 */
	public void setIsFollow(boolean isFollow) {
		if (AppPlayerConfig.type == AppPlayerConfig.Radio) {
			isFollow = false;
		}
		favoriteImage.setFollow(isFollow);
	}

	@Override
	public void OnImageViewClick(View v, boolean isOpen) {
		// Favorites need a login. Without one, the toggle is reset and the login screen opens for
		// a result on the host activity, not on this fragment.
		if (AppConfig.getInstance(getActivity()).isLogined()) {
			if (isOpen) {
				// Radio cannot be a favorite, so the playlist entry, the icon and AppConfig are
				// reset and no request is sent.
				if (AppPlayerConfig.type == AppPlayerConfig.Radio) {
					Toast.makeText(getActivity(), "抱歉,FM电台无法收藏...",
							Toast.LENGTH_SHORT).show();
					AppPlayerConfig.playList.get(AppPlayerConfig.index)
							.setIsFollow(false);
					favoriteImage
							.setImageResource(R.drawable.button_playingchannel_addfavorite);
					appConfig.setFollow(false);
					return;
				}
				// Sends user id, station id and player id with a null tag, and the result comes
				// back in onFavoritesCreateAsync.
				FavoritesCreateAsync task = new FavoritesCreateAsync(
						AppConfig.user_id, AppPlayerConfig.id,
						AppPlayerConfig.getPlayerId(), null, this);
				task.execute();
			} else {
				if (AppPlayerConfig.type == AppPlayerConfig.Radio) {
					favoriteImage
							.setImageResource(R.drawable.button_playingchannel_addfavorite);
					Toast.makeText(getActivity(), "抱歉,FM电台无法收藏...",
							Toast.LENGTH_SHORT).show();
					AppPlayerConfig.playList.get(AppPlayerConfig.index)
							.setIsFollow(false);
					appConfig.setFollow(false);
					return;
				}

				// The result comes back in onFavoritesRemoveAsync, which restores true on failure.
				FavoritesRemoveAsync task = new FavoritesRemoveAsync(
						AppConfig.user_id, AppPlayerConfig.id,
						AppPlayerConfig.getPlayerId(), null, this);
				task.execute();
			}
			// The follow state is saved as soon as the request starts; a failed request sets it back.
			// The FM branches return before this point, so their reset is not saved.
			appConfig.setFollow(isOpen);
			appConfig.saveAppConfig();
		} else {

			favoriteImage.setFollow(false);
			Intent intent = new Intent();
			Activity activity = this.getActivity();
			intent.setClass(PlayerFragment.this.getActivity(),
					UserLogInActivity.class);
			activity.startActivityForResult(intent,
					UserLogInActivity.REQUEST_CODE_USER_LOGIN);
		}
	}

	@Override
	public void onRecordingComplete(String path, long tag) {
		// The report type is the tag set by a RecordingView category handler before returnData.
		// The duration is the tag argument as a string, for example 15 gives "15", and the
		// coordinates are sent as strings of AppConfig's current values.
		String reportType = (String) mRecordingUtil.getTag();
		String description = "";
		String source = "media";
		String duration = "" + tag;
		SubmitDisconteAsync task = new SubmitDisconteAsync(path, ""
				+ AppConfig.longitude, "" + AppConfig.latitude, description,
				duration, source, reportType, this);
		task.execute();
	}

	@Override
	public void onRecordingError(Exception e) {
		Toast.makeText(getActivity(), "录音出现错误", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void OnRecordingViewAccidentClick(View v) {
		// Category codes set in these handlers: accident "1", manager "0", anything "2", control
		// "3". Each one stops recording, sets the tag, calls returnData, hides the panel and
		// resumes playback.
		mRecordingUtil.stop();
		mRecordingUtil.setTag("1");
		mRecordingUtil.returnData();
		mRecordingView.setVisibility(View.GONE);
		((TSApplication) getActivity().getApplication()).playContinue();
	}

	@Override
	public void OnRecordingViewManagerClick(View v) {
		mRecordingUtil.stop();
		mRecordingUtil.setTag("0");
		mRecordingUtil.returnData();
		mRecordingView.setVisibility(View.GONE);
		((TSApplication) getActivity().getApplication()).playContinue();
	}

	@Override
	public void OnRecordingViewAnythingClick(View v) {
		mRecordingUtil.stop();
		mRecordingUtil.setTag("2");
		mRecordingUtil.returnData();
		mRecordingView.setVisibility(View.GONE);
		((TSApplication) getActivity().getApplication()).playContinue();
	}

	@Override
	public void OnRecordingViewControlClick(View v) {
		mRecordingUtil.stop();
		mRecordingUtil.setTag("3");
		mRecordingUtil.returnData();
		mRecordingView.setVisibility(View.GONE);
		((TSApplication) getActivity().getApplication()).playContinue();
	}

	@Override
	public void OnRecordingViewCloseClick(View v) {
		// Close stops recording without setting a tag or calling returnData, then resumes
		// playback.
		mRecordingUtil.stop();
		mRecordingView.setVisibility(View.GONE);
		((TSApplication) getActivity().getApplication()).playContinue();
	}

	@Override
	public void onSubmitDisconteComplete(boolean isSuccess) {
	}

	/**
	 * WHAT_SEEK seeks to the released seek bar position. WHAT_SEEKBAR syncs the bar with the player.
	 * FM shows the moving marker.
	 */
	private void initHandler() {
		// With no Looper given, the Handler binds to the calling thread's looper.
		// onActivityCreated runs on the main thread, so handleMessage may touch views.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case WHAT_SEEK:
					TSApplication.player.seek(seekbarToch);
					break;
				case WHAT_SEEKBAR:
					mMovered.setVisibility(View.GONE);
					mMovered.clearAnimation();
					// getDuration and getCurrentPosition are cast to int so they fit SeekBar's int
					// range.
					mSeekBar.setMax((int) TSApplication.player.getDuration());
					mSeekBar.setProgress((int) TSApplication.player
							.getCurrentPosition());
					break;
				case FM:
					// Each FM tick resets progress to 0 and starts the marker animation again.
					mSeekBar.setProgress(0);
					mMovered.setVisibility(View.VISIBLE);
					mMovered.startAnimation(mAnimation);
					break;
				}
			}
		};
	}

}
