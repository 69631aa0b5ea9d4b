/*
 * Lists play history from MediaHistoryDao in a slide-expandable list and reloads the records each
 * time the screen resumes. The adapter built in onCreate receives data before any load, so it is
 * given null and never attached; onResume replaces it with one built from fresh records.
 */
package cn.dorlavik.lukuang.ui.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.dorlavik.lukuang.R;
import cn.dorlavik.lukuang.db.MediaHistoryDao;
import cn.dorlavik.lukuang.info.DBMediaInfo;

import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;

import java.util.List;

public class MyPlayHistoryActivity extends Activity implements View.OnClickListener {
	private MyPlayHistoryAdapter mAdapter;
	private List<DBMediaInfo> data;
	private ActionSlideExpandableListView mlistView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_palyhistory_layout);
		findViewById(R.id.back_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.title_text)).setText("播放历史");
		mlistView = (ActionSlideExpandableListView) findViewById(R.id.list_view);
		mAdapter = new MyPlayHistoryAdapter(this, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MediaHistoryDao dao = new MediaHistoryDao();
		// A new DAO is used on each resume; if the fetch returns null, the list keeps its previous
		// adapter, or none at all on first show.
		data = dao.fetchAllMediaHisotrys();
		if (data != null) {
			mAdapter = new MyPlayHistoryAdapter(this, data);
			mlistView.setAdapter(mAdapter);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			this.finish();
			break;
		default:
			break;
		}
	}
}
