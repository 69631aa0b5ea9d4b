/*
 * Draws a route as a horizontal bar split into coloured segments. Each segment's width is its
 * share of the total route length. setRouteInfo stores the route and invalidates the view, which
 * triggers a redraw.
 */
package cn.dorlavik.lukuang.ui.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import rsk.TSRouteInfo;
import rsk.TSSegmentStateInfo;

/**
 * 自定义路径状态的视图
 *
 */
public class SPRouteStateView extends View{
	TSRouteInfo routeInfo;
	Context  context;	

	public SPRouteStateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public void setRouteInfo(TSRouteInfo routeInfo){
		this.routeInfo = routeInfo;
		
		/* 实现状态更新 */
		this.invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Also guards the division by route length below.
		if(routeInfo == null || routeInfo.getRouteLength() <= 0)
			return;
		
		ArrayList<TSSegmentStateInfo> _state = routeInfo.getStates();
		int i;
		
		// A 15 px margin on each side, which is why 30 is subtracted from the width below.
		float x = 15;
		float y = 0;
		
		float totalW = this.getWidth();
		
		float w;
		float h;
		
		Paint _paint = new Paint();
		_paint.setAntiAlias(true);
		_paint.setStyle(Paint.Style.FILL); 
		
		for(i = 0; i< _state.size(); ++i){
			TSSegmentStateInfo _info = _state.get(i);
			
			// Width 330, route length 1000 and segment length 250 give 250 * 300 / 1000 = 75 px.
			w = _info.getLength() * (totalW - 30) / routeInfo.getRouteLength();
			h = this.getHeight();
			
			RectF rect = new RectF(x, y,x + w, y + h);
			// States 0 to 3 give dark grey, green, slightly translucent orange and red; any other
			// state reuses the previous segment's colour, or the Paint's default black for the
			// first segment.
			switch(_info.getState()){
			case 0:
				_paint.setColor(0xff292929);
				break;
				
			case 1:
				_paint.setColor(0xff2a8623);
				break;
				
			case 2:
				_paint.setColor(0xeff29809);
				break;
				
			case 3:
				_paint.setColor(0xffd82929);
				break;
			}
			
			canvas.drawRect(rect, _paint);
			
			x += w;
		}
		
		
	}

	void init(){		
		
	}
}
