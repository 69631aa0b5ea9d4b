/*
 * Loads the URL from the intent extra into the layout's WebView and updates the header text with
 * each title the page reports; the back button closes the screen.
 */
package cn.dorlavik.lukuang.ui.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import cn.dorlavik.lukuang.R;

/**
 * Shows the page at the SettingActivity.REQUEST_TAG_URL extra in a WebView, titled with the
 * page's own title.
 */
public class RequestWebActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hostpoi_webview_layout);
		final TextView title = (TextView) findViewById(R.id.title_text);
		findViewById(R.id.back_btn).setOnClickListener(this);

		WebView webView = (WebView) findViewById(R.id.hostpoi_webview);
		// Until a title arrives, the header keeps whatever text the layout gives it.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String pageTitle) {
				title.setText(pageTitle);
			}
		});
		webView.loadUrl(getIntent().getStringExtra(SettingActivity.REQUEST_TAG_URL));
	}

	@Override
	public void onClick(View view) {
		// Only the back button is registered with this listener, and the id check keeps any other
		// view from closing the screen.
		if (view.getId() == R.id.back_btn) {
			finish();
		}
	}
}
