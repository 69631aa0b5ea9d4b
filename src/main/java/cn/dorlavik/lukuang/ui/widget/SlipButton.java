/*
 * A custom View whose whole state is mChecked. onDraw paints the track and knob from it.
 * performClick flips it and reports the new value to the listener. setChecked changes it silently
 * and redraws.
 */
package cn.dorlavik.lukuang.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * On/off switch drawn as a rounded track with a round knob, on the right and green when checked.
 * A tap flips the state and tells the listener the new state; setChecked does not.
 */
public class SlipButton extends View {
	private boolean mChecked;
	private OnChangedListener mListener;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mRect = new RectF();

	public interface OnChangedListener {
		public void OnChanged(SlipButton wiperSwitch, boolean checkState);
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setChecked(boolean checked) {
		mChecked = checked;
		invalidate();
	}

	public void setOnChangedListener(OnChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// The default size is 56 by 28 dp, scaled by screen density and bounded by the parent's
		// spec; at density 2 it asks for 112 by 56 pixels.
		setMeasuredDimension(resolveSize((int) (56 * density), widthMeasureSpec),
				resolveSize((int) (28 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		mRect.set(0, 0, getWidth(), h);
		mPaint.setColor(mChecked ? Color.rgb(76, 217, 100) : Color.LTGRAY);
		// Corner radii of half the height give the track fully round ends.
		canvas.drawRoundRect(mRect, h / 2, h / 2, mPaint);
		mPaint.setColor(Color.WHITE);
		// The knob's radius is 2 pixels less than half the height, and its centre sits half a
		// height in from the left end when unchecked or the right end when checked.
		canvas.drawCircle(mChecked ? getWidth() - h / 2 : h / 2, h / 2, h / 2 - 2, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			performClick();
		}
		// Consuming every event keeps the gesture coming to this view until ACTION_UP, which
		// toggles wherever the finger lifts.
		return true;
	}

	@Override
	public boolean performClick() {
		setChecked(!mChecked);
		if (mListener != null) {
			mListener.OnChanged(this, mChecked);
		}
		// super.performClick runs any OnClickListener after the state has already flipped and the
		// listener has been told.
		return super.performClick();
	}
}
