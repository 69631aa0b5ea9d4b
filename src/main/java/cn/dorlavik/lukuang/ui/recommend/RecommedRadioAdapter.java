/*
 * Turns a list of JsonCatalogInfo entries into grid cells, each with a logo, a title, playing and
 * pause icons, a follow button and a red dot. getView picks an image URL from the item's logo or
 * banner. It marks the cell whose child id equals the global AppPlayerConfig.id as the current one
 * and copies that item's banner, logo and follow state into AppPlayerConfig. The follow button
 * starts a follow or unfollow task tagged with the row position; the task reports back through
 * onRelationshipFollowAsync or onRelationshipUnfollowAsync, which update the item and the shared
 * follow flag and then redraw. The list is held by reference, so the owner fills it and calls
 * notifyDataSetChanged.
 */
package cn.dorlavik.lukuang.ui.recommend;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorlavik.lukuang.R;
import cn.dorlavik.lukuang.TSApplication;
import cn.dorlavik.lukuang.async.RelationshipFollowAsync;
import cn.dorlavik.lukuang.async.RelationshipUnfollowAsync;
import cn.dorlavik.lukuang.info.JsonCatalogInfo;
import cn.dorlavik.lukuang.info.JsonItemType;
import cn.dorlavik.lukuang.util.AppConfig;
import cn.dorlavik.lukuang.util.AppPlayerConfig;

import java.util.List;

public class RecommedRadioAdapter extends BaseAdapter implements RelationshipFollowAsync.OnRelationshipFollowAsyncListener,RelationshipUnfollowAsync.OnRelationshipUnfollowAsyncListener{
	
	/**
	 * Shared by every getView call and reassigned before each use, so it only refers to the views
	 * of the cell bound last.
	 */
	ViewHolder holder = null;
	private Activity mContext;
	private List<JsonCatalogInfo> mData;
	private Animation mAnimation;
	AppConfig appConfig ;
	private Drawable mDefultFMDrawable;
	
	public RecommedRadioAdapter(Activity context,List<JsonCatalogInfo> data){
		mContext = context;
		mData = data;
		// This one Animation instance is attached to the playing icon of every inflated cell.
		mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.loading);
		appConfig = new AppConfig(mContext);
		mDefultFMDrawable = mContext.getResources().getDrawable(R.drawable.default_radio_banner);
	}
	@Override
	public int getCount() {
		// A null list shows zero cells instead of throwing.
		return mData == null?0:mData.size();
	}

	@Override
	public JsonCatalogInfo getItem(int position) {
		return  mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final JsonCatalogInfo item = mData.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.station_dufult_grid_item,null);
			holder = new ViewHolder();
			holder.logoImage = (ImageView) convertView.findViewById(R.id.logo_img);
			holder.title = (TextView) convertView.findViewById(R.id.title_text);
			holder.playing = (ImageView)convertView.findViewById(R.id.playing_img);
			holder.playing.setAnimation(mAnimation);
			holder.pause = (ImageView)convertView.findViewById(R.id.pause_btn);	
			holder.follow = (TextView) convertView.findViewById(R.id.follow_btn);
			holder.redDotImage = (ImageView) convertView.findViewById(R.id.red_dot_imgaeview);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		//控制是否关注
		holder.follow.setTag(position);
		// The listener is set again on every bind and reads the row from the view's tag, not from
		// the captured item, so a recycled cell acts on its newest position.
		holder.follow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int indexClicked = (Integer)v.getTag();
				JsonCatalogInfo itemTmp = mData.get(indexClicked);
				// Following also opens the item's own screen at once with is_follow set to true,
				// without waiting for the task's result; unfollowing only starts the task.
				if(itemTmp.isFollowing()){
					new RelationshipUnfollowAsync(AppConfig.user_id, itemTmp.getChild_child_id()+"", indexClicked, RecommedRadioAdapter.this).execute();
				}else {
					new RelationshipFollowAsync(AppConfig.user_id, itemTmp.getChild_child_id()+"", indexClicked, RecommedRadioAdapter.this).execute();
					Intent intent = JsonItemType.getTypeAction(mContext, itemTmp.getChild_type());
					intent.putExtra("id", itemTmp.getChild_child_id()+"");
					intent.putExtra("title_name", itemTmp.getChild_name());
					intent.putExtra("logo", itemTmp.getChild_logo());
					intent.putExtra("is_follow", true);
					mContext.startActivity(intent);
				}
			}
		});
		
		// Choosing the image: a Catalog child uses its logo, and a non-empty banner replaces it
		// when the item type is Store, Station or Radio. For example, a Catalog child with logo
		// "a" under a Station item with banner "b" loads "b".
		String logoUrl = null;
		//图片
		if(!TextUtils.isEmpty(item.getChild_logo())&&item.getChild_type().equals("Catalog")){
			logoUrl = item.getChild_logo();
		}
		if(!TextUtils.isEmpty(item.getBanner())){
			if(item.getType().equals("Store")){
				logoUrl = item.getBanner();
			}else if(item.getType().equals("Station")){
				logoUrl = item.getBanner();
			}else if(item.getType().equals("Radio")){
				logoUrl = item.getBanner();
			}
		}
		// A Radio child with no banner shows the bundled default drawable instead of loading
		// anything.
		if("Radio".equals(item.getChild_type())){
			if(TextUtils.isEmpty(item.getBanner())){		
				holder.logoImage.setImageDrawable(null);
				holder.logoImage.setImageDrawable(mDefultFMDrawable);
			}else{
				if(logoUrl!=null){
					TSApplication.asyncLoadImage(logoUrl, holder.logoImage);
					
				}
			}
		}else {
			if (logoUrl!=null) {      		                  
				TSApplication.asyncLoadImage(logoUrl,holder.logoImage);
			}
		}
		//标题
		holder.title.setText(item.getChild_name());
		String followStr ;
		// The label comes from the global follow flag, not from this item, so all cells get the
		// same text; the button is shown only on the current cell. Because this runs before that
		// cell writes its own state below, the label shows the value left by the previous bind or
		// callback.
		if(AppPlayerConfig.rootIsFollow){
			followStr = "取消关注";
		}else {
			followStr = "加关注";
		}
		holder.follow.setText(followStr );
		//播放状态
		if(AppPlayerConfig.id!=null&&AppPlayerConfig.id.equals(item.getChild_child_id()+"")){		
				if(!TSApplication.player.isPlaying()){
					holder.pause.setVisibility(View.GONE);
					holder.playing.setVisibility(View.GONE);
					holder.playing.clearAnimation();
				}else{
					holder.pause.setVisibility(View.VISIBLE);
					holder.playing.setVisibility(View.VISIBLE);					
					holder.playing.startAnimation(mAnimation);
				}
				// Binding the current cell has side effects: its banner, logo, follow state and
				// playType 1 are written to the global player config, and its title is hidden in
				// favour of the follow button.
				AppPlayerConfig.binner = item.getBanner();
				AppPlayerConfig.logo = item.getChild_logo();	
				AppPlayerConfig.playType = 1;
				AppPlayerConfig.rootIsFollow = item.isFollowing();
				holder.follow.setVisibility(View.VISIBLE);
				holder.title.setVisibility(View.GONE);
		}else{
			holder.pause.setVisibility(View.GONE);
			holder.playing.setVisibility(View.GONE);
			holder.playing.clearAnimation();
			holder.follow.setVisibility(View.GONE);
			holder.title.setVisibility(View.VISIBLE);
		}
		
		//控制小红点显示
		
		if(item.getChild_child_id().equals("307")){
			// Only the cell with child id "307" can show the dot, and it follows AppConfig.isRed;
			// every other cell hides it so that a recycled view does not keep it.
			if(AppConfig.isRed){
				holder.redDotImage.setVisibility(View.VISIBLE);
			}else{
				holder.redDotImage.setVisibility(View.GONE);
			}
		}else {
			holder.redDotImage.setVisibility(View.GONE);
		}

		return convertView;
	}
	
	/**
	 * Caches the child views of one cell; it is stored as the cell's tag so that recycled cells
	 * skip findViewById.
	 */
	public class ViewHolder{
		public ImageView logoImage;
		public TextView title;
		public ImageView playing;		
		public ImageView pause;
		public TextView follow;
		public ImageView redDotImage;
	}
	@Override
	public void onRelationshipFollowAsync(Object tag, String stationId,
			boolean success) {
			
			// The tag is the position given to the task. The item changes only if the call
			// succeeded and that position still holds the same id; for example, if position 3 now
			// holds id 12 but stationId is "15", nothing changes, yet the grid is still redrawn.
			if(tag!=null){
				int position = (Integer)tag;
				JsonCatalogInfo item = getItem(position);			
				if(((item.getChild_child_id()+"").equals(stationId) && success)){
					item.setFollowing(true);
					AppPlayerConfig.rootIsFollow = true;
				}
				notifyDataSetChanged();
			}
	}
	@Override
	public void onRelationshipUnfollowAsync(Object tag, String stationId,
			boolean success) {
		// Mirrors the follow callback: on a matching successful reply it clears the item's flag
		// and the shared flag, and it redraws either way.
		if(tag!=null){
			int position = (Integer)tag;
			JsonCatalogInfo item = getItem(position);
			if(((item.getChild_child_id()+"").equals(stationId)  && success)){
				item.setFollowing(false);
				AppPlayerConfig.rootIsFollow = false;
			}
			notifyDataSetChanged();
		}
		
	}
	
	

}
