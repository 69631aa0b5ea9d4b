/*
 * A map info panel with a title, an info line and two image buttons, inflated into itself and
 * given a location background. Clicks on either button go to one listener, which receives this
 * panel and the pressed button. A host fills the text with setTitleAndInfo and reacts through
 * OnMarkerInfoViewListener.
 */
package cn.dorlavik.lukuang.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorlavik.lukuang.R;

public class MarkerInfoView extends LinearLayout implements View.OnClickListener {
	
	private TextView mTitle;
	private TextView mInfo;
	
	private ImageButton mCollectionBtn;
	private ImageButton mGoBtn;
	
	private OnMarkerInfoViewListener mListener;
	
	/**
	 * Only a Context constructor exists, so the panel can be created in code but not inflated from
	 * layout XML.
	 */
	public MarkerInfoView(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.marker_info_window_layout, this);
		
		setBackgroundResource(R.drawable.bg_location);
		
		mTitle = (TextView) findViewById(R.id.title_text);
		mInfo = (TextView) findViewById(R.id.info_text);
		
		mCollectionBtn = (ImageButton) findViewById(R.id.collection_btn);
		mGoBtn = (ImageButton) findViewById(R.id.go_btn);
		
		mCollectionBtn.setOnClickListener(this);
		mGoBtn.setOnClickListener(this);
	}
	
	public void setOnMarkerInfoViewListener(OnMarkerInfoViewListener listener) {
		mListener = listener;
	}
	
	public void setTitleAndInfo(String title, String info) {
		mTitle.setText(title);
		mInfo.setText(info);
	}
	
	@Override
	public void onClick(View v) {
		// The cast to ImageButton holds because only the two ImageButtons use this view as their
		// listener. With no listener set, both clicks do nothing.
		switch (v.getId()) {
			case R.id.collection_btn:
				if(mListener != null) {
					mListener.OnCollectionButtonClick(this, (ImageButton) v);
				}
				break;
			case R.id.go_btn:
				if(mListener != null) {
					mListener.OnGoButtonClick(this, (ImageButton) v);
				}
				break;
		}
	}
	
	
	public interface OnMarkerInfoViewListener {
		public void OnCollectionButtonClick(MarkerInfoView markerInfoView, ImageButton v);
		public void OnGoButtonClick(MarkerInfoView markerInfoView, ImageButton v);
	}
}
