/*
 * A dialog that reads its info text aloud through the application's TTS when shown, then closes
 * itself 5 seconds after a TTSPlayer broadcast arrives. The constructor registers a receiver for
 * that broadcast on the given context; each broadcast posts a delayed message 1 to mHandler, and
 * handling that message calls dismiss. dismiss stops speech and unregisters the receiver once, and
 * the dismiss listener removes any pending message 1. setInfo must be called before show, because
 * show reads the text at that moment.
 */
package cn.dorlavik.lukuang.ui.widget;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.dorlavik.lukuang.R;
import cn.dorlavik.lukuang.TSApplication;
import cn.dorlavik.lukuang.util.AppConfig;

public class TrafficBroadcastDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener {
	private TextView mTitleText;
	private TextView mInfoText;
	private BroadcastReceiver receiver;
	/**
	 * Set when the receiver is registered and cleared on unregister, so repeated dismiss calls
	 * (from a button and from the handler) unregister only once.
	 */
	private boolean isRegisterReceiver;
	/**
	 * Delay in milliseconds between a TTSPlayer broadcast and the automatic dismiss.
	 */
	private int mTime = 5000;
	/**
	 * Kept because unregisterReceiver must be called on the same context that was used for
	 * registerReceiver.
	 */
	private Context context;
	public TrafficBroadcastDialog(Context context) {
		super(context, R.style.traffic_broadcast);
		init();
		setOnDismissListener(this);
		this.context = context;
		receiver = new TTSBroadcastReceiver();
        IntentFilter filter = new IntentFilter("cn.dorlavik.lukuang.service.TTSPlayer");   
        // The receiver stays registered on the passed context until dismiss.
        context.registerReceiver(receiver, filter);
        isRegisterReceiver = true;
	}
	
	private void init() {
		setContentView(R.layout.dialog_traffic_broadcast);
		mInfoText = (TextView) findViewById(R.id.info_text);
		mTitleText = (TextView) findViewById(R.id.title_text);
		findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
		findViewById(R.id.dialog_button_close).setOnClickListener(this);
	}
	
	/**
	 * Writes into the layout's own title view instead of the window title that Dialog.setTitle
	 * would set.
	 */
	public void setTitle(CharSequence text) {
		mTitleText.setText(text);
	}
	
	public void setInfo(CharSequence text) {
		mInfoText.setText(text);
	}
	
	/**
	 * Speech starts on the text that mInfoText holds now, before the window appears, so an empty
	 * info text gives an empty utterance.
	 */
	public void show() {
		TSApplication app = (TSApplication) getContext().getApplicationContext();
		app.startTTSSpeaking(mInfoText.getText().toString());
		super.show();
	}

	@Override
	public void dismiss() {
		// super.dismiss triggers onDismiss, which clears any pending auto-dismiss before speech is
		// stopped and the receiver removed.
		super.dismiss();
		TSApplication app = (TSApplication) getContext().getApplicationContext();
		app.stopTTSSpeaking();
		
		if (isRegisterReceiver) {
			context.unregisterReceiver(receiver);
			isRegisterReceiver = false;
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Removes every queued message 1, so a delayed auto-dismiss cannot fire after the dialog
		// has already closed.
		mHandler.removeMessages(1);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Besides closing the dialog, cancel saves the route traffic auto-open setting as false;
		// speech is stopped here and again inside dismiss.
		case R.id.dialog_button_cancel:
			AppConfig appConfig = AppConfig.getInstance(getContext());
			appConfig.setAutoOpenRouteTrafficcInfo(false);
			TSApplication app = (TSApplication) getContext().getApplicationContext();
			app.stopTTSSpeaking();
			dismiss();
			break;
		case R.id.dialog_button_close:
			dismiss();
			break;

		default:
			break;
		}
		
	}
	
	public class TTSBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Each broadcast queues one more delayed message, and the first dismiss removes the
            // rest through onDismiss.
            if (action.equals("cn.dorlavik.lukuang.service.TTSPlayer")) {
            	mHandler.sendEmptyMessageDelayed(1, mTime);
            }
        }
    }

	/**
	 * A Handler built without a Looper binds to the Looper of the thread that constructs the
	 * dialog, so handleMessage runs there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					dismiss();
					break;
	
				default:
					break;
			}
		};
	};
}
