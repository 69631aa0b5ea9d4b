/*
 * Shows one content item in a WebView. The title comes from the "name" extra, and the page address
 * is built from AppConfig.user_id plus the "content_id" and "object_type" extras. The back button
 * finishes the activity.
 */
package cn.dorlavik.lukuang.ui.recommend;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.dorlavik.lukuang.R;
import cn.dorlavik.lukuang.util.AppConfig;

public class HostPoiWebViewActivity extends Activity implements View.OnClickListener {
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hostpoi_webview_layout);
		TextView name = (TextView) findViewById(R.id.title_text);
		name.setText(getIntent().getStringExtra("name"));
		// LinkMovementMethod makes any links inside the title text respond to taps.
		name.setMovementMethod(LinkMovementMethod.getInstance());

		mWebView = (WebView) findViewById(R.id.hostpoi_webview);
		findViewById(R.id.back_btn).setOnClickListener(this);

		String object_type = getIntent().getStringExtra("object_type");
		String content_id = getIntent().getStringExtra("content_id");

		StringBuffer sb = new StringBuffer();
		// A missing extra is appended as the text "null", since StringBuffer.append writes that
		// for a null String.
		String url = sb.append(
				"http://api.roadradio.example/v3/content/get?user_id="
						+ AppConfig.user_id).append("&content_id=")
				.append(content_id).append("&object_type=").append(object_type)
				.toString();
		mWebView.loadUrl(url);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}

}
