/*
 * Reads a place's coordinates, title and snippet from the launching intent, shows them in a
 * centred MarkerInfoView, and handles that view's two buttons. The collection button starts a
 * PoiCreateAsync, and its result comes back through onPoiCreateAsync as a toast. The go button
 * broadcasts the same four values and closes the screen. The fields set in onCreate are the only
 * state, and both button handlers read them.
 */
package cn.dorlavik.lukuang.ui.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.dorlavik.lukuang.async.PoiCreateAsync;
import cn.dorlavik.lukuang.ui.widget.MarkerInfoView;
import cn.dorlavik.lukuang.util.AppConfig;

/**
 * One place from the search results, with its name and address. The collection button saves the
 * place for the user; the go button sends it to the map, which marks it and plans a route there.
 */
public class PoiActivity extends Activity implements MarkerInfoView.OnMarkerInfoViewListener,
		PoiCreateAsync.OnPoiCreateAsyncListener {
	private double mLatitude;
	private double mLongitude;
	private String mTitle;
	private String mSnippet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// A missing coordinate reads as 0, so an intent without these extras puts the point at
		// latitude 0, longitude 0 rather than failing.
		mLatitude = intent.getDoubleExtra("latitude", 0);
		mLongitude = intent.getDoubleExtra("longitude", 0);
		mTitle = intent.getStringExtra("title");
		mSnippet = intent.getStringExtra("snippet");

		MarkerInfoView infoView = new MarkerInfoView(this);
		infoView.setTitleAndInfo(mTitle, mSnippet);
		infoView.setOnMarkerInfoViewListener(this);
		FrameLayout root = new FrameLayout(this);
		// WRAP_CONTENT with Gravity.CENTER keeps the card at its natural size in the middle of an
		// otherwise empty full-screen frame.
		root.addView(infoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setContentView(root);
	}

	@Override
	public void OnCollectionButtonClick(MarkerInfoView markerInfoView, ImageButton v) {
		// Coordinates are passed as strings, longitude before latitude, in the constructor's
		// parameter order; the user id is whatever AppConfig holds at click time.
		new PoiCreateAsync(AppConfig.user_id, mTitle, String.valueOf(mLongitude),
				String.valueOf(mLatitude), this).execute();
	}

	@Override
	public void onPoiCreateAsync(Object tag, String name, String longitude, String latitude, boolean b) {
		// b is the task's success flag; either outcome shows a short toast, and the screen stays
		// open.
		Toast.makeText(this, b ? "收藏成功" : "收藏失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void OnGoButtonClick(MarkerInfoView markerInfoView, ImageButton v) {
		// The extras use the same keys that onCreate reads, so a receiver can read them back the
		// same way.
		Intent intent = new Intent("cn.dorlavik.tingshuo.action.player_go_poi");
		intent.putExtra("title", mTitle);
		intent.putExtra("snippet", mSnippet);
		intent.putExtra("latitude", mLatitude);
		intent.putExtra("longitude", mLongitude);
		sendBroadcast(intent);
		finish();
	}
}
