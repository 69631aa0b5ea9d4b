/*
 * Runs a keyword search for points of interest. The query comes from the search box, either
 * through the keyboard's search key or the go button. searchPoint writes the query back into the
 * box, hides the keyboard and passes it to the SearchSureFragment placed in the content frame,
 * which searches in AppConfig.city and lists the hits. A receiver registered in onCreate and
 * unregistered in onDestroy closes the screen when a player_go_poi broadcast arrives.
 */
package cn.dorlavik.lukuang.ui.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.dorlavik.lukuang.R;
import cn.dorlavik.lukuang.util.AppConfig;

public class SearchPoiActivity extends FragmentActivity {
	private static final String TAG = "SearchPoiActivity";
	private SearchSureFragment mSearchSureFragment;
	private EditText mSearchEdit;
	private ImageButton mBackButton;
	private EditText mEditText;
	private Button mGoButton;
	
	private Broadcast mBroadcast;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_poi_layout);
		
		mSearchEdit = (EditText) this.findViewById(R.id.search_list_Edit);
		// The search IME action gives the keyboard a search key, whose action code the listener
		// below handles.
		mSearchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		mSearchEdit.setInputType(EditorInfo.TYPE_CLASS_TEXT);
		mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView paramTextView,
					int paramInt, KeyEvent paramKeyEvent) {
				switch (paramInt) {
				case EditorInfo.IME_ACTION_SEARCH:
					// The keyboard path trims the text; an empty result still reaches searchPoint,
					// where the fragment shows a prompt instead of searching.
					String searchText = mSearchEdit.getText().toString().trim();
					Log.d(TAG, "search text:" + searchText);
					searchPoint(searchText);
					break;
				}
				
				// Returning false leaves the action unconsumed, so the editor's default handling
				// still runs after the search starts.
				return false;
			}
			
		});
		
		// This is the same id as mSearchEdit, so both fields refer to one view. The go button
		// reads it untrimmed and skips the call only when it is empty.
		mEditText = (EditText)this.findViewById(R.id.search_list_Edit);
		
		mBackButton = (ImageButton) this.findViewById(R.id.search_list_back);
		mBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				SearchPoiActivity.this.finish();
			}
		});
		
		mGoButton = (Button) this.findViewById(R.id.search_list_go);
		mGoButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View paramView) {
				String text = mEditText.getText().toString();
				if (!TextUtils.isEmpty(text)) {
					searchPoint(text);
				}
			}
		});
		
		mSearchSureFragment = new SearchSureFragment();
		// searchPoint calls into this fragment, and its list data and adapter exist only after its
		// onActivityCreated has run.
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mSearchSureFragment).commit();
		
		mBroadcast = new Broadcast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.dorlavik.tingshuo.action.player_go_poi");
        registerReceiver(mBroadcast, filter);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver registered in onCreate is unregistered here, so it does not outlive the
		// activity.
		if (null != mBroadcast) {
			unregisterReceiver(mBroadcast);
			mBroadcast = null;
		}
	}


	/**
	 * The text is set back into the box so that a caller-supplied query shows there too. Old
	 * results are cleared before the new search, which uses an empty category and AppConfig.city.
	 */
	public void searchPoint(String searchText) {
		mSearchEdit.setText(searchText);
		hiddenInputmethod();
		mSearchSureFragment.clearData();
		mSearchSureFragment.searchPoit(searchText, "" , AppConfig.city);
	}
	
	private void showInputmethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(mSearchEdit, InputMethodManager.SHOW_FORCED);
	}
	
	private void hiddenInputmethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
	}
	
	/**
	 * Closes the activity for the same action string it was registered with in onCreate.
	 */
	private class Broadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context paramContext, Intent paramIntent) {
			if (paramIntent.getAction().equals("cn.dorlavik.tingshuo.action.player_go_poi")) {
				finish();
			}
		}
		
	}
}
