/*
 * A view group that shows one default image and can lay a playing overlay and a paused overlay
 * over it. Both overlays are square, sized by the width recorded at the first layout. setIsPalying
 * creates the overlays and starts the supplied animation. setIsPaused hides the playing overlay,
 * and setIsStoped removes both overlays. As a status listener, the view removes its overlays when
 * a broadcast names an index other than its own Integer tag.
 */
package cn.dorlavik.lukuang.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

public class ImageViewWithPlayStatus extends ViewGroup implements NoticePlayStatusChanged.IImageViewStatusListener
{
	private String TAG = ImageViewWithPlayStatus.class.getSimpleName();
	private Context mContext = null;
	private ImageView defult = null;
	private ImageView isPlaying = null;
	private ImageView isPaused = null;
	private Drawable drawableplay = null; 
	private Drawable drawablepaused = null; 
	private Animation animation =null; 
	private int mWidth = 0;
	
	public ImageViewWithPlayStatus(Context context,AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		defult = new ImageView(mContext);
		addView(defult);
	}

	/**
	 * 获取默认图片
	 */
	public ImageView getImageView() {
		return defult;
	}
	
	/**
	 * 附加正在播放的图片状态
	 */
	public void setIsPalying(Drawable drawableplay, Drawable drawablepaused,
			Animation animation) {
		this.drawableplay = drawableplay;
		this.drawablepaused = drawablepaused;
		this.animation = animation;
		// Once the overlays exist, only the animation is restarted; the newly passed drawables
		// take effect only after cleanAnimation and a fresh createAnimation.
		if(isPlaying != null)
		isPlaying.startAnimation(animation);
		else
		createAnimation();
	}
	/**
	 * 附加播放暂停的状态
	 */
	public void setIsPaused() {
		// createAnimation and cleanAnimation add and remove both overlays together, so a non-null
		// isPaused means isPlaying is also present.
		if(isPaused != null){
			isPlaying.clearAnimation();
			isPlaying.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * 附加播放停止的状态
	 * 清空之前的播放状态
	 */
	public void setIsStoped() {
		cleanAnimation();
	}
	/**
	 * The first layout records the width. The default image fills the bounds, and the overlays are
	 * laid out as mWidth by mWidth squares.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (mWidth <= 0)
		{
			mWidth = r - l;
			defult.layout(0, 0, r - l, b - t);
		}
		defult.layout(0, 0, r - l, b - t);
		// status images added before the first layout were laid out with a zero width
		if (isPlaying != null)
			isPlaying.layout(0, 0, mWidth, mWidth);
		if (isPaused != null)
			isPaused.layout(0, 0, mWidth, mWidth);
	}
	@Override
	public void onStatusChanged(int indexPlaying,String playUrl)
	{
		// The view's tag must be set to an Integer row index before broadcasts arrive; unboxing a
		// missing tag would fail.
		int index = (Integer) getTag();
		if (index != indexPlaying)
			cleanAnimation();
	}
	
	private void createAnimation()
	{
		if (isPlaying == null)
		{
			isPlaying = new ImageView(mContext);
			addView(isPlaying);
			isPlaying.setImageDrawable(drawableplay); // 播放状态图
		    isPlaying.setAnimation(animation); // 播放动画
		}
		if (isPaused == null) 
		{ 
			isPaused = new ImageView(mContext);
			addView(isPaused); 
			isPaused.setImageDrawable(drawablepaused); 
		}
		
		// Overlays created before the first layout get a zero-width square here, and onLayout
		// later gives them their real size.
		isPlaying.layout(0, 0, mWidth, mWidth);
		isPaused.layout(0, 0, mWidth, mWidth);
		isPlaying.startAnimation(animation);	
	}
	
	private void cleanAnimation()
	{
		if (isPaused != null)
		{
			removeView(isPaused);
			isPaused = null;
		}
		if (isPlaying != null)
		{
			isPlaying.clearAnimation();
			removeView(isPlaying);
			isPlaying = null;
		}
	}
}
