/*
 * Inflates a chat input bar that swaps between a voice button and a text entry row, and forwards
 * clicks to listeners set by the host. The mode button's own state decides which row shows. init
 * sets that state to voice and then toggles it once, so the bar opens with the voice button
 * visible and the text row gone, and each later mode click toggles again. The send button reads
 * the text field, rejects it when empty, wraps it in a ChatEditSubmitBase and clears the field.
 * Each listener is optional, and a null one makes its click do nothing.
 */
package cn.dorlavik.lukuang.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.dorlavik.lukuang.R;

@TargetApi(11)
public class ChatEditBar extends LinearLayout implements View.OnClickListener {
	@SuppressWarnings("unused")
	private static final String TAG = "ChatEditBar";

	/**
	 * Holds the keyboard or voice mode; the result of its switch picks which of mVoiceBtn and
	 * mInputLayout is visible.
	 */
	private ChattingModelButton mChattingModelButton;

	private Button mVoiceBtn;
	private View mInputLayout;

	private EditText mBody;

	private OnChatEditBarListener mOnChatEditBarListener;
	private OnTypeButtonClickListener mOnTypeButtonClickListener;
	private OnChattingButtonClickListener mOnChattingButtonClickListener;

	public ChatEditBar(Context context) {
		super(context);
		init();
	}

	public ChatEditBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ChatEditBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * The layout must contain every id looked up here; a missing id gives a null view, and the
	 * following cast use or setOnClickListener call throws.
	 */
	private void init() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inflater.inflate(R.layout.chat_edit_bar_view, this);

		mBody = (EditText) findViewById(R.id.et_body);

		findViewById(R.id.btn_send).setOnClickListener(this);

		mChattingModelButton = (ChattingModelButton) findViewById(R.id.chatting_btn);
		mChattingModelButton.setOnClickListener(this);

		// Set to voice first so that the toggle in chattingInputModel below lands on keyboard
		// mode, which shows the voice button.
		mChattingModelButton.setDefaultModel(ChattingModelButton.KEY_VOICE);
		
		mVoiceBtn = (Button) findViewById(R.id.voice_btn);
		mVoiceBtn.setOnClickListener(this);
		
		mInputLayout = findViewById(R.id.input_layout);

		findViewById(R.id.type_btn).setOnClickListener(this);
		
		chattingInputModel();
	}

	public void setOnChatEditBarListener(OnChatEditBarListener listener) {
		mOnChatEditBarListener = listener;
	}

	public void setOnTypeButtonClickListener(OnTypeButtonClickListener listener) {
		mOnTypeButtonClickListener = listener;
	}

	public void setOnChattingButtonClickListener(
			OnChattingButtonClickListener listener) {
		mOnChattingButtonClickListener = listener;
	}

	public EditText getEditText() {
		return mBody;
	}

	public void cleanContent() {
		mBody.setText("");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chatting_btn:
			// The outside listener runs before the toggle, so anything it does happens before the
			// two rows swap.
			if(mOnChattingButtonClickListener != null) {
				mOnChattingButtonClickListener.onChattingButtonClick();
			}
			chattingInputModel();
			break;
		case R.id.type_btn:
			if(mOnTypeButtonClickListener != null) {
				mOnTypeButtonClickListener.onTypeButtonClick();
			}
			break;
		case R.id.btn_send:
			submit();
			break;
		case R.id.voice_btn:
			if(mOnChatEditBarListener != null) {
				mOnChatEditBarListener.onChatEditVoiceClick();
			}
			break;
		}
	}
	
	/**
	 * Flips the mode and shows the row for the new mode. After a flip to KEY_KEYBOARD the voice
	 * button shows and the text row hides; after a flip to KEY_VOICE it is the reverse.
	 */
	private void chattingInputModel() {
		int flag = mChattingModelButton.switchingChattingModel();
		if(flag == ChattingModelButton.KEY_KEYBOARD) {
			mVoiceBtn.setVisibility(View.VISIBLE);
			mInputLayout.setVisibility(View.GONE);
		} else {
			mVoiceBtn.setVisibility(View.GONE);
			mInputLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only a zero-length body is rejected, so a body of spaces is sent. The field is cleared after
	 * a send even when no listener is set, and the text is then dropped.
	 */
	private void submit() {
		String body = mBody.getText().toString();
		if (body.length() < 1) {
			Toast.makeText(getContext(), "请填写内容", Toast.LENGTH_SHORT).show();
		} else {
			if (mOnChatEditBarListener != null) {
				// Type is always 1 here, and the two-argument constructor leaves time at 0.
				ChatEditSubmitBase content = new ChatEditSubmitBase(1,
						body);
				mOnChatEditBarListener.onChatEditSubmit(this, content);
			}
			mBody.setText(null);
		}
	}



	/**
	 * A non-static inner class, so each instance keeps a reference to the bar that created it.
	 * Callers that need a time use the three-argument constructor.
	 */
	public class ChatEditSubmitBase {
		public int type;
		public String body;
		public long time;

		public ChatEditSubmitBase(int type, String body) {
			this.type = type;
			this.body = body;
		}
		
		public ChatEditSubmitBase(int type, String body, long time) {
			this.type = type;
			this.body = body;
			this.time = time;
		}
	}

	public interface OnChatEditBarListener {
		public void onChatEditSubmit(ChatEditBar bar, ChatEditSubmitBase content);
		public void onChatEditVoiceClick();
	}

	public interface OnTypeButtonClickListener {
		public void onTypeButtonClick();
	}
	
	public interface OnChattingButtonClickListener {
		public void onChattingButtonClick();
	}
}
